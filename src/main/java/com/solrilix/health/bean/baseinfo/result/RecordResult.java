/*
 * Record list response extending Result with Record entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Record;

import java.util.List;

/**
 * 档案记录列表
 */
public class RecordResult extends Result {
	private static final long serialVersionUID = 8628559007031691034L;

	private List<Record> data;

	public List<Record> getData() {
		return data;
	}
}
