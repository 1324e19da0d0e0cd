/*
 * Result wrapper for recommendations, holding a list of BaseService items in data behind a getter
 * and a setter that stores the list reference as given.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.BaseService;

import java.io.Serializable;
import java.util.List;

/**
 * 猜你喜欢 接口返回结果
 */
public class GuessLikeResult extends Result implements Serializable {

	private static final long serialVersionUID = 3837231905383347977L;

	private List<BaseService> data;

	public List<BaseService> getData() {
		return data;
	}

	public void setData(List<BaseService> data) {
		this.data = data;
	}

}
