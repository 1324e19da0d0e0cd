/*
 * Serializable bean for one hospital in a list or on a map. Unlike most beans here, its
 * coordinates are kept as double instead of text. The other fields are strings with plain getters
 * and setters.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 医院实体类
 */
public class Hospital implements Serializable
{
	private static final long serialVersionUID = 7689016430315335706L;
	
	private String unitname;  //医院名称
	/**
	 * posx and posy default to 0.0 when never set, so an unplaced hospital reads as the point 0,0
	 * rather than null.
	 */
	private double posx;		  //医院经度
	private double posy;		  //医院纬度
	private String personid;				//personId
	private String photoimg;				//图片地址
	private String address;					//地址
	private String service_count;			//服务数量
	/**
	 * The score stays a raw string under the name comment_sore, and nothing parses it here.
	 */
	private String comment_sore;			//评论分数
	public String getUnitname() {
		return unitname;
	}
	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}
	public String getPersonid() {
		return personid;
	}
	public void setPersonid(String personid) {
		this.personid = personid;
	}
	public double getPosx() {
		return posx;
	}
	public void setPosx(double posx) {
		this.posx = posx;
	}
	public double getPosy() {
		return posy;
	}
	public void setPosy(double posy) {
		this.posy = posy;
	}
	
	public String getPhotoimg() {
		return photoimg;
	}
	public void setPhotoimg(String photoimg) {
		this.photoimg = photoimg;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getService_count() {
		return service_count;
	}
	public void setService_count(String service_count) {
		this.service_count = service_count;
	}
	public String getComment_sore() {
		return comment_sore;
	}
	public void setComment_sore(String comment_sore) {
		this.comment_sore = comment_sore;
	}

}
