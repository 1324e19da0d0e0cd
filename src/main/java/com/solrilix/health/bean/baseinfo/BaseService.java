/*
 * Serializable bean for one basic service package: ids, names, image path, prices and area as raw
 * strings. Two fields are read through parsing getters instead of plain ones. isRecommend turns
 * the text flag into a boolean, and getTotal_score turns the score text into a float capped at 5.
 * Prices stay as strings and are never parsed here.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 基础服务包
 */
public class BaseService implements Serializable
{
	private static final long serialVersionUID = -6822333731751497177L;
	
	private String service_id;		//基础服务包id
	private String service_name;	//基础服务包名称
	private String img_url; 		//图片的路径
	private String market_price; 	//市场价格
	private String service_price;	//服务价格
	private String person_id; 		//服务商id
	private String pnick_name; 		//服务商姓名
	private String area_name; 		//区域名称
	private String is_recommend;		//是否是推荐的服务包
	private String total_score; 
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getService_price() {
		return service_price;
	}
	public void setService_price(String service_price) {
		this.service_price = service_price;
	}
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
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	} 
	/**
	 * Boolean.parseBoolean does not throw, so the try block never fires. It gives true only for
	 * "true" in any letter case, and false for null, "1" or "yes".
	 */
	public boolean isRecommend() {
		boolean b = false;
		try{b = Boolean.parseBoolean(is_recommend);}catch(Exception e){}
		return b;
	}
	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}
	/**
	 * An unparsable or null score falls back to 0, and values above 5 are clamped. For example
	 * "4.2" gives 4.2, "7.5" gives 5, and null gives 0. Values below 0 are not raised.
	 */
	public float getTotal_score() {
		float f = 0;
		try{f = Float.parseFloat(total_score);}catch(Exception e){}
		if(f > 5)
			f = 5;
		return f;
	}
	public void setTotal_score(String total_score) {
		this.total_score = total_score;
	}
}
