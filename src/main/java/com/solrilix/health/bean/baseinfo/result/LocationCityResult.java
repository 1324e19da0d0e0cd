/*
 * Result wrapper for reverse geocoding, carrying one LocationCity in data through a getter and a
 * setter; data stays null until set.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.LocationCity;

import java.io.Serializable;

/**
 * 根据坐标反地理编码返回城市名称
 */
public class LocationCityResult extends Result implements Serializable{
	private static final long serialVersionUID = -8356288288587173603L;
	
	private LocationCity data;

	public LocationCity getData() {
		return data;
	}

	public void setData(LocationCity data) {
		this.data = data;
	}
	
}
