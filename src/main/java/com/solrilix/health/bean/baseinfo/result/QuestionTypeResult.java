/*
 * Question category list result holding QuestionType items in data, with a getter and a setter
 * that stores the list as given.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.QuestionType;

import java.io.Serializable;
import java.util.List;

/**
 * 问题分类列表接口返回对象
 */
public class QuestionTypeResult extends Result implements Serializable{

	private List<QuestionType> data;

	public List<QuestionType> getData() {
		return data;
	}

	public void setData(List<QuestionType> data) {
		this.data = data;
	}
}
