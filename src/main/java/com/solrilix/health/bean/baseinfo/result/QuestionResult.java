/*
 * My-consultations response extending Result with the Question summaries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Question;

import java.util.List;

/**
 * 我的咨询列表
 */
public class QuestionResult extends Result {
	private static final long serialVersionUID = -7546942363919820996L;

	private List<Question> data;

	public List<Question> getData() {
		return data;
	}
}
