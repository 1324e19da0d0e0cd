/*
 * Read-only profile of one person: text fields for names, contacts, avatar and three counters,
 * plus two boolean flags.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 个人资料
 */
public class PersonInfo implements Serializable {

	private static final long serialVersionUID = -6103344570974291381L;

	private String pnick_name;//昵称
	private String pname;//姓名
	private String sex;//性别
	private String birthday;//生日
	private String signature;//签名
	private String mobile;//手机
	private String qq;
	private String email;
	private String weibo;
	private String weixin;
	private String emotion;//情感状况
	private String phpto_url;//头像
	/**
	 * The focus, fans and praise counts are all strings, so callers must parse them before
	 * comparing or adding.
	 */
	private String focus_count;//关注数
	private String fans_count;//粉丝数
	private String praise_count;//赞数
	private boolean is_focus;//是否已关注
	private boolean is_stward;//是否为管家

	public String getPnick_name() {
		return pnick_name;
	}

	public String getPname() {
		return pname;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getSignature() {
		return signature;
	}

	public String getMobile() {
		return mobile;
	}

	public String getQq() {
		return qq;
	}

	public String getEmail() {
		return email;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getEmotion() {
		return emotion;
	}

	public String getPhpto_url() {
		return phpto_url;
	}

	public String getFocus_count() {
		return focus_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public boolean isIs_focus() {
		return is_focus;
	}

	public boolean isIs_stward() {
		return is_stward;
	}

	/**
	 * is_focus is the only field this class lets callers change after it is built. Every other
	 * field has only a getter, and the flags default to false if never set.
	 */
	public void setIs_focus(boolean is_focus) {
		this.is_focus = is_focus;
	}
}
