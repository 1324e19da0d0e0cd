/*
 * One answer option of a test question: the text shown to the user and the value it stands for.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 测试题目选项
 */
public class TestSubjectData implements Serializable {

	private static final long serialVersionUID = -5611680149945641463L;

	private String data_name;//选项内容
	private String data_value;//选项值

	public String getData_name() {
		return data_name;
	}

	public String getData_value() {
		return data_value;
	}
}
