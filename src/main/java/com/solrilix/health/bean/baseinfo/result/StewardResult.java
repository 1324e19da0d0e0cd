/*
 * Steward list response extending Result with Steward entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Steward;

import java.util.List;

/**
 * 管家列表
 */
public class StewardResult extends Result {
	private static final long serialVersionUID = 7691837543905295158L;

	private List<Steward> data;

	public List<Steward> getData() {
		return data;
	}
}
