/*
 * Risk list response extending Result with Risk entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Risk;

import java.util.List;

/**
 * 风险列表
 */
public class RiskResult extends Result {
	private static final long serialVersionUID = 6556446689746009462L;

	private List<Risk> data;

	public List<Risk> getData() {
		return data;
	}
}
