/*
 * Serializable bean for the unit a doctor belongs to, with name, contact, trade, address,
 * coordinates and score fields all kept as public strings. Nothing is parsed or checked here.
 */
package com.solrilix.health.bean.baseinfo;

import android.text.TextUtils;

import java.io.Serializable;

public class BelongUnit implements Serializable
{
	private static final long serialVersionUID = 7625689145774364116L;
	public String unit_name;
	public String pos_x;
	public String contact_tel;	//联系电话
	public String person_id;
	public String trade_name;	//行业名称
	public String company_addr;	//公司地址 
	public String area_name;
	public String photo_img;
	public String pos_y;		
	public String introduce;               
	public String service_count;  
	public String avg_score;
	/**
	 * TextUtils.isEmpty is true for null or "". Only unit_name is tested, so a unit whose other
	 * fields are filled still counts as empty if it has no name.
	 */
	public boolean isEmpty()
	{
		return TextUtils.isEmpty((unit_name));
	}
}
