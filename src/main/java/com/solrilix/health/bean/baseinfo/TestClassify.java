/*
 * Read-only test category: id, name, description, image and number of tests, all kept as strings.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 测试分类
 */
public class TestClassify implements Serializable {

	private static final long serialVersionUID = 8589440032365526525L;

	private String class_id;
	private String class_name;
	private String description;//分类描述
	private String photo_img;
	/**
	 * The count is a string, so it can be shown directly but must be parsed for arithmetic.
	 */
	private String exam_count;//测试数量

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getDescription() {
		return description;
	}

	public String getPhoto_img() {
		return photo_img;
	}

	public String getExam_count() {
		return exam_count;
	}
}
