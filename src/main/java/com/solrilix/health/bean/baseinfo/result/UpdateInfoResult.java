/*
 * Update response extending Result with a list of UpdateInfo entries rather than a single one.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.UpdateInfo;

import java.util.List;

/**
 * 版本更新信息
 */
public class UpdateInfoResult extends Result {
	private static final long serialVersionUID = -1393478119729560025L;

	private List<UpdateInfo> data;

	public List<UpdateInfo> getData() {
		return data;
	}
}
