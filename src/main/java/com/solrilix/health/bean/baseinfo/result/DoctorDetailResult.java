/*
 * Result wrapper holding one DoctorDetail in data, read and replaced through a plain getter and
 * setter.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.DoctorDetail;

/**
 * 私人医生详情
 */
public class DoctorDetailResult extends Result {

	private static final long serialVersionUID = 5867704399019039462L;

	private DoctorDetail data;

	public DoctorDetail getData() {
		return data;
	}

	public void setData(DoctorDetail data) {
		this.data = data;
	}
	
}
