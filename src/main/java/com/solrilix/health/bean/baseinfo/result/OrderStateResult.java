/*
 * Result wrapper holding an OrderState list in data, behind a getter and a setter.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.util.List;

public class OrderStateResult extends Result {
	private List<OrderState> data;

	public List<OrderState> getData() {
		return data;
	}

	public void setData(List<OrderState> data) {
		this.data = data;
	}
	
	
}
