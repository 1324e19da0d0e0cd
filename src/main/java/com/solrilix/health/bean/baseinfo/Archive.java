package com.solrilix.health.bean.baseinfo;

/**
 * 健康档案
 */
public class Archive
{
	public String model_type_id;    //record_type_id 健康档案类型id
	public String model_type_name;  //record_type_name 健康档案类型名称
	public String content;          //记录内容
	/**
	 * Kept as the raw string; nothing here parses or formats it.
	 */
	public String add_date;
	public String record_date;		//时间 
	public String records_no;       //健康档案id
}
