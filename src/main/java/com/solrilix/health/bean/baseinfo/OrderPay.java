/*
 * Serializable holder for one order's number, pay and comment flags, time, total price, a Consumer
 * and a list of OrderPayService lines. The fields are public and also have get/set pairs, so
 * callers can use either path.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

public class OrderPay implements Serializable{

	private static final long serialVersionUID = -1815647339696572206L;
	
	public String order_no;
	/**
	 * The pay flag is kept as text, so callers compare strings, not booleans.
	 */
	public String is_pay;
	public String is_comment;
	public String order_time;
	/**
	 * The total price is text, separate from the per-line prices in service_list, and nothing here
	 * checks that they agree.
	 */
	public String total_price;
	
	public Consumer consumer;
	
	public List<OrderPayService> service_list;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getIs_pay() {
		return is_pay;
	}

	public void setIs_pay(String is_pay) {
		this.is_pay = is_pay;
	}

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public Consumer getConsumer() {
		return consumer;
	}

	public void setConsumer(Consumer consumer) {
		this.consumer = consumer;
	}

	public List<OrderPayService> getService_list() {
		return service_list;
	}

	public void setService_list(List<OrderPayService> service_list) {
		this.service_list = service_list;
	}

}
