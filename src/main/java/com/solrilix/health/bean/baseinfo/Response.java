/*
 * Models one reply in a comment thread, with IDs, text, counters and a reply time, and orders
 * replies by that time through Comparable. Sorting a list of these, for example with
 * Collections.sort, puts the reply with the greatest res_time string first.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class Response implements Serializable,Comparable<Response> {

	private static final long serialVersionUID = -6006222053968067276L;
	
	private String response_id;		//回复ID
	private String talk_id;		//评论ID
	private String res_content;		//回复内容
	private String parent_id;		//父回复ID
	private String pnick_name;	//用户名称
	private String person_id;		//回复人ID
	private String share_count;		//分享数量
	private String talk_count;		//回复数量
	private String forward_count;		//转发数量
	private String praise_count;		//点赞数量
	private String photo_url;		//用户图像 
	/**
	 * A plain boolean, so it is false until setAllow_praise(true) is called.
	 */
	private boolean allow_praise;		//可以点赞 
	/**
	 * compareTo compares this as raw text, so the order follows the character order of this
	 * string, not any parsed time.
	 */
	private String res_time;//回复时间
	
	public String getResponse_id() {
		return response_id;
	}
	public void setResponse_id(String response_id) {
		this.response_id = response_id;
	}
	public String getTalk_id() {
		return talk_id;
	}
	public void setTalk_id(String talk_id) {
		this.talk_id = talk_id;
	}
	public String getRes_content() {
		return res_content;
	}
	public void setRes_content(String res_content) {
		this.res_content = res_content;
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
	public String getPerson_id() {
		return person_id;
	}
	public void setPerson_id(String person_id) {
		this.person_id = person_id;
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
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public boolean isAllow_praise() {
		return allow_praise;
	}
	public void setAllow_praise(boolean allow_praise) {
		this.allow_praise = allow_praise;
	}
	public String getRes_time() {
		return res_time;
	}
	public void setRes_time(String res_time) {
		this.res_time = res_time;
	}

	/**
	 * Reverses natural string order by comparing the other reply's time against this one's. For
	 * example, with this at "B" and another at "A", "A".compareTo("B") is negative, so this reply
	 * sorts before the other, giving greatest-first order. Both res_time values must be non-null,
	 * or a NullPointerException is thrown.
	 */
	@Override
	public int compareTo(Response another) {
		String other_order_date = another.getRes_time();
		String my_order_date = this.getRes_time();
		
		return other_order_date.compareTo(my_order_date); 
	}

}
