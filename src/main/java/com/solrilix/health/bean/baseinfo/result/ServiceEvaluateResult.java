/*
 * Response wrapper that adds a list of ServiceEvaluate records to the fields inherited from
 * Result, set and read as a whole through its accessors.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.ServiceEvaluate;

import java.io.Serializable;
import java.util.List;

public class ServiceEvaluateResult extends Result implements Serializable {

	private static final long serialVersionUID = 2376310688904713854L;
	private List<ServiceEvaluate> data;

	public List<ServiceEvaluate> getData() {
		return data;
	}

	public void setData(List<ServiceEvaluate> data) {
		this.data = data;
	}

}
