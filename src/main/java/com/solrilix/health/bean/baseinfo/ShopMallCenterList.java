package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 商圈（区域）
 */
public class ShopMallCenterList implements Serializable {

	private static final long serialVersionUID = 2768102041975437647L;

	private String class_id;
	private String class_name;

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}
}
