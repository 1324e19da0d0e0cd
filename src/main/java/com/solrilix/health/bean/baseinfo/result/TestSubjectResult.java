/*
 * Response wrapper pairing the inherited Result fields with a list of TestSubject entries, read
 * and replaced as a whole.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.TestSubject;

import java.io.Serializable;
import java.util.List;

public class TestSubjectResult extends Result implements Serializable{

	private static final long serialVersionUID = -8260112376179636737L;
	private List<TestSubject> data;

	public List<TestSubject> getData() {
		return data;
	}

	public void setData(List<TestSubject> data) {
		this.data = data;
	}
}
