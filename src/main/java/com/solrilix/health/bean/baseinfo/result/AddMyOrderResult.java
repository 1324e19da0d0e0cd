/*
 * Result of submitting several orders, carrying the order list and the order number.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.OrderList;
import com.solrilix.health.bean.baseinfo.OrderNo;

import java.io.Serializable;

/**
 * 提交订单（多个）返回结果
 * */
public class AddMyOrderResult extends Result implements Serializable{
	private OrderList orderList;
	private OrderNo orderNo;
	
	public OrderNo getOrderNo() {
		return orderNo;
	}
	public OrderList getOrderList() {
		return orderList;
	}
	/**
	 * orderList must be set; the total comes from OrderList itself.
	 */
	public double getTotalPrice() {
		return orderList.getTotalPrice();
	}

}
