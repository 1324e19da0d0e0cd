package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 商圈中心
 */
public class ShopMallCenter implements Serializable {

	private static final long serialVersionUID = 2589224114851826934L;

	private String name;

	public String getName() {
		return name;
	}
}
