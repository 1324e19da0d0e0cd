/*
 * Read-only list item for a service product: id, name, image, recommend flag, two prices, rating
 * and area.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 服务产品（列表项）
 */
public class ServiceProduct implements Serializable {

	private static final long serialVersionUID = 4088939515410170111L;

	private String service_id;
	private String service_name;
	private String img_url;
	private boolean recommend;//是否推荐
	/**
	 * Both prices are strings, so any comparison or discount calculation needs parsing first.
	 */
	private String service_price;//优惠价
	private String market_price;//市场价
	/**
	 * Unlike the price fields, the rating is a float, and it stays 0.0 if never set.
	 */
	private float total_score;//评分
	private String area_name;//所在区域

	public String getService_id() {
		return service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public String getService_price() {
		return service_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public float getTotal_score() {
		return total_score;
	}

	public String getArea_name() {
		return area_name;
	}
}
