/*
 * Message count result holding a total and three counts by category. Each count is an int with a
 * plain getter and setter.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.io.Serializable;

/**
 * 消息总数
 *
 */
public class NewsInfoResult extends Result implements Serializable{
	
	private static final long serialVersionUID = 5777048783348742697L;
	
	/**
	 * Stored apart from the three category counts; nothing here checks that it equals their sum.
	 */
	private int count_total;	//总消息数

	/**
	 * Like the other counts, this is 0 if it is never set.
	 */
	private int count_xx;	//心语总数
	
	private int count_tz;	//通知总数
	
	private int count_gg;	//公告总数

	public int getCount_total() {
		return count_total;
	}

	public void setCount_total(int count_total) {
		this.count_total = count_total;
	}

	public int getCount_xx() {
		return count_xx;
	}

	public void setCount_xx(int count_xx) {
		this.count_xx = count_xx;
	}

	public int getCount_tz() {
		return count_tz;
	}

	public void setCount_tz(int count_tz) {
		this.count_tz = count_tz;
	}

	public int getCount_gg() {
		return count_gg;
	}

	public void setCount_gg(int count_gg) {
		this.count_gg = count_gg;
	}
}
