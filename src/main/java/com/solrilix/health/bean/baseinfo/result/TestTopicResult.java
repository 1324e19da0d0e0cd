/*
 * Response wrapper pairing the inherited Result fields with a list of TestTopic entries, exposed
 * through a plain getter and setter.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.TestTopic;

import java.io.Serializable;
import java.util.List;

/**
 * 测试题目 result bean
 */
public class TestTopicResult extends Result implements Serializable{

	
	private static final long serialVersionUID = -8329953632184933126L;
	private List<TestTopic> data;

	public List<TestTopic> getData() {
		return data;
	}

	public void setData(List<TestTopic> data) {
		this.data = data;
	}

	
}
