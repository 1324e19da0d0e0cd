/*
 * Serializable record of one message in a one-to-one exchange: sender and receiver ids, names and
 * photos, parent and question ids, content, time, and two status codes. compareTo orders messages
 * by handle_time, and equals and hashCode use the same thirteen fields. That lets lists sort by
 * time and lets sets or maps drop exact duplicates.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 一对一交流实体类
 */
public class ChatForPerson implements Serializable,Comparable<ChatForPerson>
{
	private static final long serialVersionUID = 533387101567636403L;
	
	private String answer_question_id; //发送交流的id
	private String send_pnick_name;    //发送人的昵称
	private String send_person_id;   //发送人的id
	private String send_person_photo; //发送人的头像
	private String parent_id;		   //上级ID
	private String question_id;       //受邀人的id
	private String status;	//6是提问，7是提问后回答
	private String content;	//内容
	private String handle_time; //交流发表时间
	private String accept_person_id;   //受邀人的id
	private String accept_person_name; //受邀人的名字
	private String accept_person_photo;//受邀人的头像
	private String dstatus;//4是提问区的提问    2是提问后回答
	
	public String getAnswer_question_id() {
		return answer_question_id;
	}
	public void setAnswer_question_id(String answer_question_id) {
		this.answer_question_id = answer_question_id;
	}
	public String getSend_pnick_name() {
		return send_pnick_name;
	}
	public void setSend_pnick_name(String send_pnick_name) {
		this.send_pnick_name = send_pnick_name;
	}
	public String getSend_person_id() {
		return send_person_id;
	}
	public void setSend_person_id(String send_person_id) {
		this.send_person_id = send_person_id;
	}
	public String getSend_person_photo() {
		return send_person_photo;
	}
	public void setSend_person_photo(String send_person_photo) {
		this.send_person_photo = send_person_photo;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHandle_time() {
		return handle_time;
	}
	public void setHandle_time(String handle_time) {
		this.handle_time = handle_time;
	}
	public String getAccept_person_id() {
		return accept_person_id;
	}
	public void setAccept_person_id(String accept_person_id) {
		this.accept_person_id = accept_person_id;
	}
	public String getAccept_person_name() {
		return accept_person_name;
	}
	public void setAccept_person_name(String accept_person_name) {
		this.accept_person_name = accept_person_name;
	}
	public String getAccept_person_photo() {
		return accept_person_photo;
	}
	public void setAccept_person_photo(String accept_person_photo) {
		this.accept_person_photo = accept_person_photo;
	}
	public String getDstatus() {
		return dstatus;
	}
	public void setDstatus(String dstatus) {
		this.dstatus = dstatus;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Compares handle_time as text, character by character, not as a parsed date. Times sort
	 * chronologically only when they share one fixed-width layout, such as "2019-03-05 09:07"
	 * against "2019-03-05 10:00". A null handle_time on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(ChatForPerson another)
	{
		String leftone = this.handle_time;
		String righttwo = another.getHandle_time();
		return leftone.compareTo(righttwo);
	}
	@Override
	public boolean equals(Object o)
	{
		// Each field call goes through the other object, so a null field there throws
		// NullPointerException rather than returning false. A null field only in this object gives
		// false. Two messages are equal only when all thirteen fields match exactly.
		if(o instanceof ChatForPerson)
		{
			ChatForPerson user = (ChatForPerson)o;
			if(user.answer_question_id.equals(answer_question_id) &&
			   user.send_pnick_name.equals(send_pnick_name) &&
			   user.send_person_id.equals(send_person_id) &&
			   user.send_person_photo.equals(send_person_photo) &&
			   user.parent_id.equals(parent_id) &&
			   user.question_id.equals(question_id) &&
			   user.content.equals(content) &&
			   user.handle_time.equals(handle_time) &&
			   user.accept_person_id.equals(accept_person_id) &&
			   user.accept_person_name.equals(accept_person_name) &&
			   user.accept_person_photo.equals(accept_person_photo) &&
			   user.dstatus.equals(dstatus) &&
			   user.status.equals(status))
			{
				return true;
			}
			
		}
		return false;
	}
	@Override
	public int hashCode()
	{
		// Hashes the same thirteen fields that equals compares, in one fixed order, so equal
		// messages get equal hash codes. Arrays.hashCode also accepts null entries.
		return Arrays.hashCode(new Object[] {answer_question_id, send_pnick_name, send_person_id,
				send_person_photo, parent_id, question_id, content, handle_time, accept_person_id,
				accept_person_name, accept_person_photo, dstatus, status});
	}

}
