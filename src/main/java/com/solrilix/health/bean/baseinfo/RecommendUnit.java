/*
 * Recommended-institution entry pairing the institution id with the address of its photo.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 推荐机构
 */
public class RecommendUnit implements Serializable {

	private static final long serialVersionUID = -8953978103605956686L;

	private String unit_id;
	private String photo_img;

	public String getUnit_id() {
		return unit_id;
	}

	public String getPhoto_img() {
		return photo_img;
	}
}
