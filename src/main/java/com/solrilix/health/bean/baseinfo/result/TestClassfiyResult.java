/*
 * Response wrapper pairing the inherited Result fields with a list of TestClassify entries, read
 * and replaced as a whole.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.TestClassify;

import java.io.Serializable;
import java.util.List;

public class TestClassfiyResult extends Result implements Serializable {


	private static final long serialVersionUID = 3493462247408218830L;
	
	private List<TestClassify> data;

	public List<TestClassify> getData() {
		return data;
	}

	public void setData(List<TestClassify> data) {
		this.data = data;
	}

	
	
}
