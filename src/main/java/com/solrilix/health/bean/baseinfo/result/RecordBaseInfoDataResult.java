/*
 * Record basic-info response extending Result with a list of Record entries, the same element type
 * RecordResult uses.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Record;

import java.util.List;

/**
 * 档案基础信息
 */
public class RecordBaseInfoDataResult extends Result {
	private static final long serialVersionUID = -6318204861421624996L;

	private List<Record> data;

	public List<Record> getData() {
		return data;
	}
}
