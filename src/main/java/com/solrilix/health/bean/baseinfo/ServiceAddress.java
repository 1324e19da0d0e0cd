package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 服务地址
 */
public class ServiceAddress implements Serializable {
	/**
	 * Keep this serialVersionUID so stored instances still deserialize.
	 */
	private static final long serialVersionUID = 386021929428323546L;
	public String area_id;// 所在区
	public String seller_id;// 商家ID
	public String address;// 地址
	/**
	 * The coordinates are strings, so parse both before any map or distance use.
	 */
	public String pos_x;// X坐标
	public String pos_y;// Y坐标
	public String contact_mode;// 联系方式
	public String remark;// 服务备注
	public String begin_time_hour;// 开始时间小时
	public String end_time_hour;// 结束时间小时
	public String begin_time_end_min;// 可预约开始时间
	public String end_time_end_min;// 可预约结束时间
	public String address_id; // 地址ID
}
