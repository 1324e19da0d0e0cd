/*
 * Extends BaseClassify with a data list of further BaseClassify entries, so one classification can
 * carry its child entries; the list is null until set.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

public class ServiceChildClassify extends BaseClassify implements
		Serializable {

	private static final long serialVersionUID = -3279376329952745447L;

	private List<BaseClassify> data;

	public List<BaseClassify> getData() {
		return data;
	}

	public void setData(List<BaseClassify> data) {
		this.data = data;
	}

}
