/*
 * Business-district response extending Result with one ShopMallCenterList per area in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.ShopMallCenterList;

import java.util.List;

/**
 * 商圈列表
 */
public class ShopMallCenterListResult extends Result {
	private static final long serialVersionUID = -2572024171614735723L;

	private List<ShopMallCenterList> data;

	public List<ShopMallCenterList> getData() {
		return data;
	}
}
