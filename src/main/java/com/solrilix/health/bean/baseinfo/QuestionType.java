/*
 * Top-level question category holding its display name and the list of second-level categories
 * beneath it.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 问题分类（一级），_child 为其二级分类
 */
public class QuestionType implements Serializable {

	private static final long serialVersionUID = -4718962536013853370L;

	private String class_name;
	private List<QuestionTypeChild> _child;

	public String getClass_name() {
		return class_name;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public List<QuestionTypeChild> get_child() {
		return _child;
	}
}
