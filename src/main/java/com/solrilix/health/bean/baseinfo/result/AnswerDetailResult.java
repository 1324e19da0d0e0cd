/*
 * Reply detail for a question: who replied, in which role, when, with what text and whether it was
 * accepted. Every field is a String, read and written through plain getter and setter pairs that
 * only return or assign.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.io.Serializable;

public class AnswerDetailResult extends Result implements Serializable{
	
	private static final long serialVersionUID = -7711079493966107244L;

	/**
	 * Ids are strings, so compare them with equals rather than ==.
	 */
	private String handle_id;//回复Id
	
	private String pnick_name;// 操作用户名
	
	private String person_id;//操作人Id
	
	private String question_id;//问题Id
	
	private String content;//问题回复的详情
	
	/**
	 * Kept as the raw text received; nothing here parses it as a date or checks its format.
	 */
	private String handle_time;//问题回复时间
	
	/**
	 * Held as text, so a role check compares against "1" or "2" as strings.
	 */
	private String who_id;//操作回复用户的身份的类型  1咨询  2 管家
	
	private String who_name;// 回复用户的身份的类型名称
	
	private String who_photo;// 回复用户头像
	
	private String dstatus;//回复用户状态
	
	/**
	 * Text like who_id, so a check for an accepted reply compares against the string "2".
	 */
	private String status;//回复状态 0删除 1未采纳 2已采纳

	public String getHandle_id() {
		return handle_id;
	}

	/**
	 * Setters store the value as given, with no null or format check.
	 */
	public void setHandle_id(String handle_id) {
		this.handle_id = handle_id;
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

	public String getWho_id() {
		return who_id;
	}

	public void setWho_id(String who_id) {
		this.who_id = who_id;
	}

	public String getWho_name() {
		return who_name;
	}

	public void setWho_name(String who_name) {
		this.who_name = who_name;
	}

	public String getWho_photo() {
		return who_photo;
	}

	public void setWho_photo(String who_photo) {
		this.who_photo = who_photo;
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
	
	

	
}
