/*
 * Serializable holder for one praise entry: an id, a person id, a nickname, a date and a photo.
 * All are text, each with a get/set pair.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class Praise implements Serializable{
	
	/**
	 * This is a fixed serial id; changing it breaks reading back objects serialized earlier.
	 */
	private static final long serialVersionUID = -3411593735963002242L;
	private String praise_id;
	private String person_id;
	private String pnick_name;
	/**
	 * add_date is plain text, and no date parsing or format check happens here.
	 */
	private String add_date;
	private String person_photo;
	
	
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
	public String getPraise_id() {
		return praise_id;
	}
	public void setPraise_id(String praise_id) {
		this.praise_id = praise_id;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	public String getPerson_photo() {
		return person_photo;
	}
	public void setPerson_photo(String person_photo) {
		this.person_photo = person_photo;
	}
}
