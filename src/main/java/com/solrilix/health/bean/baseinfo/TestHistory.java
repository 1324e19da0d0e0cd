/*
 * Records one test result: the test type, description, score and result labels, all strings behind
 * plain accessors.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class TestHistory implements Serializable {
	/**
	 * A fixed value keeps serialized instances readable after compatible field changes; changing
	 * it makes older serialized forms unreadable.
	 */
	private static final long serialVersionUID = 4732349900991629513L;
	/**
	 * 测验类型
	 */
	private String model_type_id;
	/**
	 * 描述
	 */
	private String remark;
	/**
	 * 最小分数
	 */
	private String score;
	/**
	 * 判别标识
	 */
	private String test_result;
	
	public String getTest_result_msg() {
		return test_result_msg;
	}
	public void setTest_result_msg(String test_result_msg) {
		this.test_result_msg = test_result_msg;
	}
	/**
	 * 判别标识ID
	 */
	private String test_result_msg;
	public String getTest_result() {
		return test_result;
	}
	public void setTest_result(String test_result) {
		this.test_result = test_result;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Returns the score as text; parse it before any numeric comparison, and expect null if it was
	 * never set.
	 */
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getModel_type_id() {
		return model_type_id;
	}
	public void setModel_type_id(String model_type_id) {
		this.model_type_id = model_type_id;
	}
}
