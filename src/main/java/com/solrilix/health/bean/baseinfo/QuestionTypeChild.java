/*
 * Second-level question category carrying only its display name, read through one getter.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 问题分类（二级）
 */
public class QuestionTypeChild implements Serializable {

	private static final long serialVersionUID = 8587231038613778938L;

	private String question_type_name;

	public String getQuestion_type_name() {
		return question_type_name;
	}
}
