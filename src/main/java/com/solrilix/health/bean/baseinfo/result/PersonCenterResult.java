/*
 * Personal centre profile result carrying display text and social counts. Every field is a String,
 * read and written through plain getter and setter pairs with no checks.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.io.Serializable;

public class PersonCenterResult extends Result implements Serializable{
	
	private static final long serialVersionUID = 3252284800677345934L;

	private String nick_name;//昵称
	
	private String signutare;//签名
	
	private String person_photo;//头像
	
	/**
	 * Counts arrive as text, so parse them before doing arithmetic; Integer.parseInt throws on
	 * null or on text that is not digits.
	 */
	private String focus_count;//关注总数
	
	private String fans_count;//粉丝总数
	
	/**
	 * Also text; a null or empty score passes through unchanged.
	 */
	private String score;//积分
	
	private String address;//地址
	
	private String level;//会员等级
	
	private String talk_count;//心语数量
	
	private String feel;//心情（上次发表心语内容）
	
	private String email;//邮箱

	
	
	/**
	 * Returns the last posted text as stored, with no trimming and no length limit.
	 */
	public String getFeel() {
		return feel;
	}

	public void setFeel(String feel) {
		this.feel = feel;
	}

	

	public String getTalk_count() {
		return talk_count;
	}

	/**
	 * Stores the count string as given, so "" and null stay distinct.
	 */
	public void setTalk_count(String talk_count) {
		this.talk_count = talk_count;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Stores the address as given, with no format check.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getFocus_count() {
		return focus_count;
	}

	public void setFocus_count(String focus_count) {
		this.focus_count = focus_count;
	}

	public String getPerson_photo() {
		return person_photo;
	}

	public void setPerson_photo(String person_photo) {
		this.person_photo = person_photo;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSignutare() {
		return signutare;
	}

	public void setSignutare(String signutare) {
		this.signutare = signutare;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Stores the email as given; nothing here checks its format.
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	
	
}
