/*
 * Service product list response extending Result with ServiceProduct items in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.ServiceProduct;

import java.util.List;

/**
 * 服务产品列表
 */
public class ServiceProductResult extends Result {
	private static final long serialVersionUID = -6890707648131396650L;

	private List<ServiceProduct> data;

	public List<ServiceProduct> getData() {
		return data;
	}
}
