/*
 * Serializable summary of one consultation: id, title, category, status and asking time, with the
 * status turned into a display label.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 我的咨询
 */
public class Question implements Serializable {

	private static final long serialVersionUID = -4754930515486895672L;

	private String consult_id;
	private String consult_title;//咨询标题
	private String question_type_name;//问题分类
	private String status;//状态
	private String add_time;//提问时间

	public String getConsult_id() {
		return consult_id;
	}

	public String getConsult_title() {
		return consult_title;
	}

	public String getQuestion_type_name() {
		return question_type_name;
	}

	public String getStatus() {
		// Only exactly "0" yields 未回复. Any other stored value, including an empty string, yields
		// 已回复.
		return status.equals("0") ? "未回复" : "已回复";
	}

	public String getAdd_time() {
		return add_time;
	}
}
