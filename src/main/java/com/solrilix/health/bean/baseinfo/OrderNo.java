/*
 * Empty serializable type; the fixed serialVersionUID keeps its serialized form compatible.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 提交订单返回的订单号信息（随AddMyOrderResult序列化传递，代码中未读取其内容）
 */
public class OrderNo implements Serializable {

	private static final long serialVersionUID = 8816024745172310935L;
}
