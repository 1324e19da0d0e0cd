/*
 * Result wrapper exposing one OrderPay as a public data field, with no accessors.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.OrderPay;

import java.io.Serializable;

/**
 *         订单支付
 */
public class OrderPayResult extends Result implements Serializable{
	private static final long serialVersionUID = -5725231962395998394L;

	public OrderPay data;
	

}
