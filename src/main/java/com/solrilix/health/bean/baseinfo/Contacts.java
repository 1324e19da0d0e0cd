/*
 * Serializable type with no fields of its own.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 订单联系人（随订单序列化，代码中未读取其内容）
 */
public class Contacts implements Serializable {

	private static final long serialVersionUID = -3951642470182605518L;
}
