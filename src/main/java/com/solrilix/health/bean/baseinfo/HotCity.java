/*
 * Read-only pair of an area id and a city name, serializable so it can be passed between screens.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 热门城市
 */
public class HotCity implements Serializable {

	private static final long serialVersionUID = -4178450318513469509L;

	private String area_id;
	private String area_name;//城市名称

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}
}
