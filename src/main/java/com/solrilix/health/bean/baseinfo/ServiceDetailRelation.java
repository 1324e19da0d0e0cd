/*
 * Has the same five public text fields as Recommend, describing a related service; ServiceDetail
 * keeps a list of these as relation_list.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class ServiceDetailRelation implements Serializable {
	private static final long serialVersionUID = -4321037058990316572L;
	public String service_name; // 服务名称
	public String img_url; // 封面（缩略图）地址
	public String market_price; // 市场价
	public String service_price; // 价格
	public String service_id; // 服务ID
}
