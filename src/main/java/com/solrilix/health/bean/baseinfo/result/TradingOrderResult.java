/*
 * Exposes the list of TradingOrder records as a public field with no accessors, next to the
 * inherited Result fields.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.TradingOrder;

import java.io.Serializable;
import java.util.List;

/**
 * 交易记录result bean
 */
public class TradingOrderResult extends Result implements Serializable{

	private static final long serialVersionUID = -806472700919469158L;
	public List<TradingOrder> data;
	

}
