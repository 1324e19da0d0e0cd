/*
 * Result wrapper holding one MyOrderDetail in data, read and written through a plain getter and
 * setter.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.MyOrderDetail;

/**
 * 订单详情结果
 */
public class MyOrderDetailResult extends Result {
	
	
	private MyOrderDetail data;

	public MyOrderDetail getData() {
		return data;
	}

	public void setData(MyOrderDetail data) {
		this.data = data;
	}
	
}
