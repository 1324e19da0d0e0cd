/*
 * Question list response extending Result with QuestionList entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.QuestionList;

import java.util.List;

/**
 * 问题列表
 */
public class QuestionListResult extends Result {
	private static final long serialVersionUID = -3828374679709590857L;

	private List<QuestionList> data;

	public List<QuestionList> getData() {
		return data;
	}
}
