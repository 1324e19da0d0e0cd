/*
 * Immutable city id and name, set once in the constructor.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 当前城市（定位所得或用户选择）
 */
public class LocationCity implements Serializable {

	private static final long serialVersionUID = 5290718335120449362L;

	private String class_id;//城市id
	private String class_name;//城市名称

	/**
	 * There are no setters, so changing city means creating a new instance.
	 */
	public LocationCity(String class_id, String class_name) {
		this.class_id = class_id;
		this.class_name = class_name;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}
}
