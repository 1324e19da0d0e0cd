/*
 * Result wrapper holding the PublicQuestion list in data, read and replaced through a getter and a
 * setter.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.PublicQuestion;

import java.util.List;

public class PublicQuestionResult  extends Result{
	private List<PublicQuestion> data;

	public List<PublicQuestion> getData() {
		return data;
	}

	public void setData(List<PublicQuestion> data) {
		this.data = data;
	}
	
	
}
