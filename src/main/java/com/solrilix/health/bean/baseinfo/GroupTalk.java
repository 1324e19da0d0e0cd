/*
 * Serializable bean for one group discussion post. It holds the group, the author, content,
 * counters, images and several flags. Counters and the date stay as strings for display. The
 * permission and focus flags, and the user type, are kept as raw text and parsed only when read,
 * through getters that return boolean or int. Bad values fall back to false or 0 instead of
 * throwing.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 小组讨论
 *
 */
public class GroupTalk implements Serializable{

	private static final long serialVersionUID = -7361422591751820535L;
	private String talk_id; //小组讨论的id
	public String getTalk_id() {
		return talk_id;
	}

	public void setTalk_id(String talk_id) {
		this.talk_id = talk_id;
	}

	private String community_id; //小组的id
	private String community_name; //小组的名字
	private String share_count; //分享数
	private String talk_count;
	private String forward_count;//转发数
	/**
	 * A list of image strings. It is null until set, so callers must check before iterating.
	 */
	private List<String> img_list; //图片列表
	private String title;//标题
	private String praise_count;//点赞数
	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	private String person_id;//figure_id
	private String parent_id;
	private String pnick_name; //发专栏或者小组讨论的人的名字
	private String photo;      //发专栏或者小组讨论的人的头像
	private String tcontent;     //小组话题简介
	private String add_date;   //话题发布的时间
	private String allow_praise;//是否允许点赞
	private String share_url;//分享url
	private String is_focus_floor_master;//当前登录人是否关注当前楼主
	private String user_type;//用户类型：1:服务商，2:医生，3:居民，4:护士(门楼)
	private String allow_forward;//是否允许转发
	/**
	 * Boolean.parseBoolean never throws. Only "true" in any letter case gives true; null, "", "1"
	 * and other text give false.
	 */
	public boolean isAllow_forward() {
		boolean b = false;
		try{b = Boolean.parseBoolean(allow_forward);}catch(Exception e){}
		return b;
	}
	public void setAllow_forward(String allow_forward) {
		this.allow_forward = allow_forward;
	}
	public String getCommunity_id() {
		return community_id;
	}
	public String getShare_count() {
		return share_count;
	}
	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}
	public String getTalk_count() {
		return talk_count;
	}
	public void setTalk_count(String talk_count) {
		this.talk_count = talk_count;
	}
	public String getForward_count() {
		return forward_count;
	}
	public void setForward_count(String forward_count) {
		this.forward_count = forward_count;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}
	public String getCommunity_name() {
		return community_name;
	}
	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}
	public String getPerson_id() {
		return person_id;
	}
	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getPnick_name() {
		return pnick_name;
	}
	public void setPnick_name(String pnick_name) {
		this.pnick_name = pnick_name;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getTcontent() {
		return tcontent;
	}
	public void setTcontent(String tcontent) {
		this.tcontent = tcontent;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	/**
	 * Same parsing as isAllow_forward: text other than "true" in any case means praise is not
	 * allowed.
	 */
	public boolean isAllow_praise() {
		boolean b = false;
		try{b = Boolean.parseBoolean(allow_praise);}catch(Exception e){}
		return b;
	}
	public void setAllow_praise(String allow_praise) {
		this.allow_praise = allow_praise;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	/**
	 * Same parsing: only "true" in any case counts as following.
	 */
	public boolean isIs_focus_floor_master() {
		boolean b = false;
		try{b = Boolean.parseBoolean(is_focus_floor_master);}catch(Exception e){}
		return b;
	}
	public void setIs_focus_floor_master(String is_focus_floor_master) {
		this.is_focus_floor_master = is_focus_floor_master;
	}
	/**
	 * Any value Integer.parseInt rejects falls back to 0, including null, "", " 2" with a space,
	 * or a decimal. For example "2" gives 2 and null gives 0. Callers should treat 0 as unknown,
	 * since it is not one of the listed codes 1 to 4.
	 */
	public int getUser_type() {
		int i = 0;
		try{i = Integer.parseInt(user_type);}catch(Exception e){}
		return i;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public List<String> getImg_list() {
		return img_list;
	}
	public void setImg_list(List<String> img_list) {
		this.img_list = img_list;
	}
	
}
