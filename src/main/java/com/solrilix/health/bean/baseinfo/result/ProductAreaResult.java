/*
 * Store list response: Result plus the store entries and a separate total count.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.ProductArea;

import java.util.List;

/**
 * 服务门店列表
 */
public class ProductAreaResult extends Result {
	private static final long serialVersionUID = 3013323058308313736L;

	/**
	 * Kept as a string, apart from the size of the data list.
	 */
	private String total_count;//门店总数
	private List<ProductArea> data;

	public String getTotal_count() {
		return total_count;
	}

	public List<ProductArea> getData() {
		return data;
	}
}
