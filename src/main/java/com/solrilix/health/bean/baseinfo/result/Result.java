/*
 * Base of every response type here except OrderState, holding the code and message; both have only
 * getters.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.io.Serializable;

/**
 * 接口返回结果的公共部分
 * result 结果码（0 失败，1 成功），message 提示信息
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 4125096758372084162L;

	/**
	 * An int, so it stays 0, the failure code, if never set.
	 */
	private int result;
	private String message;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
