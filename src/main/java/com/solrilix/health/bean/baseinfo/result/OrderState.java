/*
 * One order-status tab holding a settable id and display name. Unlike the other types in this
 * package, it does not extend Result, so it has no result code or message.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.io.Serializable;

/**
 * 订单状态（订单管理的标签页）
 */
public class OrderState implements Serializable {

	private static final long serialVersionUID = 6894521730457981203L;

	private String state_id;
	private String state_name;

	public String getState_id() {
		return state_id;
	}

	public void setState_id(String state_id) {
		this.state_id = state_id;
	}

	public String getState_name() {
		return state_name;
	}

	public void setState_name(String state_name) {
		this.state_name = state_name;
	}
}
