/*
 * Holds a list of RecommendUnit entries alongside the fields inherited from Result, with a plain
 * getter and setter.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.RecommendUnit;

import java.util.List;

public class ServiceRecommendOrganizationResult extends Result{
	private List<RecommendUnit> data;

	public List<RecommendUnit> getData() {
		return data;
	}

	public void setData(List<RecommendUnit> data) {
		this.data = data;
	}
}
