/*
 * My-orders response extending Result with MyOrderList entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.MyOrderList;

import java.util.List;

/**
 * 我的订单列表
 */
public class MyOrderListResult extends Result {
	private static final long serialVersionUID = 5550002303837182850L;

	private List<MyOrderList> data;

	public List<MyOrderList> getData() {
		return data;
	}
}
