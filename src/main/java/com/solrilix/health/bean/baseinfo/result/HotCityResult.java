/*
 * Popular-city response extending Result with a list of HotCity entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.HotCity;

import java.util.List;

/**
 * 热门城市
 */
public class HotCityResult extends Result {
	private static final long serialVersionUID = -460589307238722493L;

	private List<HotCity> data;

	public List<HotCity> getData() {
		return data;
	}
}
