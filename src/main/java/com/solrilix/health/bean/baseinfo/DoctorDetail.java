/*
 * Serializable bean for a doctor's profile, with the unit the doctor belongs to nested inside.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class DoctorDetail implements Serializable
{
	private static final long serialVersionUID = 6485450415579281322L;
	/**
	 * These strings start as "" instead of null. pos_x, pos_y and belong_unit have no default, so
	 * they stay null until set.
	 */
	public String real_name = "";
	public String person_id = "";
	public String department_name = "";
	public String photo_img = "";
	public String address = "";
	public String mobile = "";
	public String introduce = "";
	public String unit_id = "";
	public String share_url = "";
	public String is_focus = "";
	public String praise_count = "";
	public String fans_count = "";
	public String focus_count = "";
	public String allow_praise = "";
	public String pos_x;
	public String pos_y;
	
	public BelongUnit belong_unit;
}
