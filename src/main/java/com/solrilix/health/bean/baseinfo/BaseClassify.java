/*
 * Serializable category entry with an id, a name, three image paths (portrait, landscape and
 * selected-state) and an int res_id. Each accessor only reads or writes its own field, so nothing
 * is checked or converted. Unset strings stay null and res_id stays 0.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class BaseClassify implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps stored instances readable for as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1200840401023376579L;
	private String class_id;
	private String class_name;
	private String photo_img; //图片的路径//纵向图片
	private String photo_img1;//横向图片
	private String photo_img2;//选中时的图片
	private int res_id;
	
	public String getPhoto_img1() {
		return photo_img1;
	}
	public void setPhoto_img1(String photo_img1) {
		this.photo_img1 = photo_img1;
	}
	public String getPhoto_img2() {
		return photo_img2;
	}
	public void setPhoto_img2(String photo_img2) {
		this.photo_img2 = photo_img2;
	}
	public int getRes_id() {
		return res_id;
	}
	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getPhoto_img() {
		return photo_img;
	}
	public void setPhoto_img(String photo_img) {
		this.photo_img = photo_img;
	}
	
}
