/*
 * Serializable holder for unit and area ids, names and contact details as public text fields.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class ProductArea implements Serializable{
	
	public String unit_id;
	public String unit_name;

	public String area_id;
	public String unit_area_id;
	public String area_name;
	
	public String bus;
	public String qq;
	public String address;
	public String phone;
	/**
	 * The coordinates are text, so callers must parse them before use.
	 */
	public String pos_x;
	public String pos_y;

	
}
