/*
 * Doctor list response extending Result with a list of Doctor entries under data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Doctor;

import java.util.List;

/**
 * 医生列表
 */
public class DoctorResult extends Result {
	private static final long serialVersionUID = 158092847045414605L;

	private List<Doctor> data;

	public List<Doctor> getData() {
		return data;
	}
}
