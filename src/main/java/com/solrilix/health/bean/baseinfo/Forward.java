/*
 * Serializable bean for one forward record. It pairs the forwarder's person id, name and photo
 * with the forward id and its time. Each field is a private String with a plain getter and setter,
 * so nothing is parsed or checked, and null stays null.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class Forward implements Serializable
{
	private static final long serialVersionUID = 4058107151397181518L;
	
	private String person_id;		//服务商id
	private String pnick_name;  	//服务商的名字

	private String photo_url;   	//服务商的头像
	private String forward_id; 		//转发id
	private String send_date;		//时间
	public String getPerson_id() {
		return person_id;
	}
	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}
	public String getPnick_name() {
		return pnick_name;
	}
	public void setPnick_name(String pnick_name) {
		this.pnick_name = pnick_name;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public String getForward_id() {
		return forward_id;
	}
	public void setForward_id(String forward_id) {
		this.forward_id = forward_id;
	}
	public String getSend_date() {
		return send_date;
	}
	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}
	
	
}
