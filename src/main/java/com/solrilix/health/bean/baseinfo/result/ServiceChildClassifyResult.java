/*
 * Service subcategory result holding a list of ServiceChildClassify in data, behind a getter and a
 * setter; the list stays null until it is set.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.ServiceChildClassify;

import java.io.Serializable;
import java.util.List;

/**
 * 服务子分类接口返回结果
 */
public class ServiceChildClassifyResult extends Result implements Serializable{
	private static final long serialVersionUID = -6595271799051713258L;
	private List<ServiceChildClassify> data;

	public List<ServiceChildClassify> getData() {
		return data;
	}

	public void setData(List<ServiceChildClassify> data) {
		this.data = data;
	}
	
	
}
