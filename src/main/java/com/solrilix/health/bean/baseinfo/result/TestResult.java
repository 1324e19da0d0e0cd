/*
 * Holds a test outcome as four strings: the result, its message, a remark and the score. The score
 * is stored as text, so any numeric use needs parsing by the caller.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.io.Serializable;

public class TestResult extends Result implements Serializable {

	private static final long serialVersionUID = -8698562659024571822L;
	private String remark;
	private String test_result;
	private String test_result_msg;
	private String score;
	
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getTest_result_msg() {
		return test_result_msg;
	}
	public void setTest_result_msg(String test_result_msg) {
		this.test_result_msg = test_result_msg;
	}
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
	
	
}
