/*
 * Area grouping of business districts: area id and name plus the ShopMallCenter entries under it,
 * each exposed through a getter.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 商圈（区域）
 */
public class ShopMallCenterList implements Serializable {

	private static final long serialVersionUID = 2768102041975437647L;

	private String class_id;
	private String class_name;
	/** 区域内的商圈中心；“全城”下是附近的距离 */
	private List<ShopMallCenter> data;

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public List<ShopMallCenter> getData() {
		return data;
	}
}
