/*
 * Result wrapper for the stewards being followed, holding a MyStewardAttention list in data that
 * the getter returns and the setter replaces as a whole.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.MyStewardAttention;

import java.util.List;

/**
 * 我关注的管家列表
 */
public class MyStewardAttentionResult extends Result{

	private static final long serialVersionUID = 967144022376858839L;

    private List<MyStewardAttention> data;

	public List<MyStewardAttention> getData() {
		return data;
	}

	public void setData(List<MyStewardAttention> data) {
		this.data = data;
	}
	
}
