/*
 * Sums up a recommended service by name, cover image, both prices and ID, all as public text;
 * ServiceDetail lists these.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class Recommend implements Serializable {
	private static final long serialVersionUID = 7575534261341910210L;
	public String service_name; // 服务名称
	public String img_url; // 封面（缩略图）地址
	public String market_price; // 市场价
	public String service_price; // 价格
	public String service_id; // 服务ID
}
