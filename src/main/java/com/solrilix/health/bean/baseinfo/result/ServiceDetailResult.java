/*
 * Service detail result carrying one ServiceDetail in data; the getter returns the stored
 * reference and the setter overwrites it without checks.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.ServiceDetail;

import java.io.Serializable;

/**
 * 服务详情
 */
public class ServiceDetailResult extends Result implements Serializable{
	private static final long serialVersionUID = 9084969785016350214L;
	
	private ServiceDetail data;// 服务详情

	public ServiceDetail getData() {
		return data;
	}

	public void setData(ServiceDetail data) {
		this.data = data;
	}
	
}
