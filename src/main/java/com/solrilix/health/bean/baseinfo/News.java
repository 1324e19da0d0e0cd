/*
 * Read-only message record with sender photo, nickname, send time and content, all kept as
 * strings.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 消息
 */
public class News implements Serializable {

	private static final long serialVersionUID = 5099467500017710845L;

	private String send_person_photo;//发送人头像
	private String send_pnick_name;//发送人昵称
	/**
	 * Kept as text exactly as received, with no parsing here.
	 */
	private String send_time;//发送时间
	private String msg_content;//消息内容

	public String getSend_person_photo() {
		return send_person_photo;
	}

	public String getSend_pnick_name() {
		return send_pnick_name;
	}

	public String getSend_time() {
		return send_time;
	}

	public String getMsg_content() {
		return msg_content;
	}
}
