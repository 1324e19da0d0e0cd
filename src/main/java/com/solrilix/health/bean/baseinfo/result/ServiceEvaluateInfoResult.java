/*
 * Result holding all evaluations of a service as one ServiceAllEvaluateInfo in data, exposed by a
 * getter and a setter that replaces the whole object.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.ServiceAllEvaluateInfo;

import java.io.Serializable;

/**
 * 服务所有评价信息结果
 */
public class ServiceEvaluateInfoResult extends Result implements Serializable{
	
	private static final long serialVersionUID = 36335374256677468L;
	
	private ServiceAllEvaluateInfo data;

	public ServiceAllEvaluateInfo getData() {
		return data;
	}

	public void setData(ServiceAllEvaluateInfo data) {
		this.data = data;
	}

	

}
