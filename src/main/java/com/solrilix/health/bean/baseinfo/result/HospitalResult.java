/*
 * Hospital list response extending Result with Hospital entries in its data list.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Hospital;

import java.util.List;

/**
 * 医院列表
 */
public class HospitalResult extends Result {
	private static final long serialVersionUID = 5481407794407684823L;

	private List<Hospital> data;

	public List<Hospital> getData() {
		return data;
	}
}
