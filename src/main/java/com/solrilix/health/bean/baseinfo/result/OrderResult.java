/*
 * Result wrapper for order management, exposing the Order list as the public data field.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Order;

import java.io.Serializable;
import java.util.List;

/**
 * 
 *         订单管理
 * 
 */
public class OrderResult extends Result implements Serializable{
	private static final long serialVersionUID = -4473034033571658885L;

	public List<Order> data;
		
}
