/*
 * Groups the purchase notes for a service as public string fields read and written directly;
 * ServiceDetail holds a list of these.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class PurchaseNotes implements Serializable {
	private static final long serialVersionUID = -1375349513113379402L;
	public String remark; // 服务备注
	public String special_remind; // 特别提醒
	public String appoint_remind; // 预约提醒
	public String v_begin_time; // 消费券开始使用时间
	public String v_end_time; // 消费券结束使用时间
	public String can_use_date; // 可用时间段
}
