/*
 * Serializable in-site message between a sender and a receiver. Its strings start as "" so reads
 * rarely meet null. compareTo sorts by send_time, and equals and hashCode share one set of eight
 * fields. A display time string is built lazily from send_time and cached in friendly_time.
 */
package com.solrilix.health.bean.baseinfo;

import android.text.TextUtils;

import com.solrilix.health.util.DateUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 站内信
 *
 */
public class Letter implements Serializable,Comparable<Letter>
{
	private static final long serialVersionUID = -2407356696591613785L;
	
	private String answer_question_id="";        //回复主表ID
	private String send_pnick_name="";           // 发送人昵称
	private String send_person_id="";            //发送人ID
	private String send_person_photo="";         //发送人头像URL
	private String content="";                   //内容
	private String send_time="";                 //时间
	private String accept_person_id="";          //接收人ID
	private String accept_person_name="";        //接收人昵称
	private String accept_person_photo="";       //接收人头像URL
	private String friendly_time="";
	private String msg_id = "";
	
	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	/**
	 * Computes friendly_time from send_time only while it is null or empty, then keeps it. Later
	 * calls return the cached text until setFriendly_time stores "" or null to force a recompute.
	 */
	public String getFriendly_time() {
		if(TextUtils.isEmpty(friendly_time)){
			friendly_time = DateUtil.friendly_time(this.send_time);
		}
		return friendly_time;
	}
	public void setFriendly_time(String friendly_time) {
		this.friendly_time = friendly_time;
	}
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
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSend_time() {
		return send_time;
	}
	public void setSend_time(String handle_time) {
		this.send_time = handle_time;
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
	@Override
	public int compareTo(Letter another)
	{
		// Orders by comparing send_time as plain text. The order is chronological only when both
		// values share one fixed-width layout. A null send_time throws NullPointerException.
		String leftone = this.send_time;
		String righttwo = another.getSend_time();
		return leftone.compareTo(righttwo);
	}
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof Letter)
		{
			Letter chat = (Letter)o;
			// Compares eight fields. send_person_photo, friendly_time and msg_id are left out, so
			// two messages differing only there count as equal. A null field in the other message
			// throws NullPointerException.
			if(chat.accept_person_id.equals(accept_person_id)&&
			   chat.accept_person_name.equals(accept_person_name)&&
			   chat.accept_person_photo.equals(accept_person_photo)&&
			   chat.content.equals(content)&&
			   chat.send_person_id.equals(send_person_id)&&
			   chat.send_pnick_name.equals(send_pnick_name)&&
			   chat.send_time.equals(send_time)&&
			   chat.answer_question_id.equals(answer_question_id))
			{
				return true;
			}
		}
		return false;
	}
	@Override
	public int hashCode()
	{
		// Hashes exactly the eight fields that equals checks, so equal messages always share a
		// hash code.
		return Arrays.hashCode(new Object[]{accept_person_id, accept_person_name,
				accept_person_photo, content, send_person_id, send_pnick_name,
				send_time, answer_question_id});
	}
}
