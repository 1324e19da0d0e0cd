/*
 * Carries a list of ServiceProviderDetail entries on top of the common Result fields, and is
 * Serializable so instances can go through Java serialization.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.ServiceProviderDetail;

import java.io.Serializable;
import java.util.List;

public class ServiceProviderResult extends Result implements Serializable {

	private static final long serialVersionUID = 9084969785016350214L;
	private List<ServiceProviderDetail> data;
	public List<ServiceProviderDetail> getData() {
		return data;
	}

	public void setData(List<ServiceProviderDetail> data) {
		this.data = data;
	}

	

}
