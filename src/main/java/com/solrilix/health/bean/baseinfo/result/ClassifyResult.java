/*
 * Service-category response: inherits the result code and message and adds a list of BaseClassify
 * items.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.BaseClassify;

import java.util.List;

/**
 * 服务分类列表
 */
public class ClassifyResult extends Result {
	private static final long serialVersionUID = 7459671235719589202L;

	private List<BaseClassify> data;

	public List<BaseClassify> getData() {
		return data;
	}
}
