/*
 * Records sleep start, end and quality, scoring 10 when at least one of them is filled.
 */
package com.solrilix.health.bean.baseinfo.archive;

import android.text.TextUtils;

import java.io.Serializable;

//睡眠质量 10分
public class smzl implements Serializable {
	private static final long serialVersionUID = 579196461585305596L;

	public String start_time;
	public String end_time;
	public String sleep_quality;
	
	/**
	 * 10分知识
	 * */
	public int getDegree() {
		// Gives 0 only when all three are null or empty; any single field set gives 10.
		return (TextUtils.isEmpty(start_time) 
				&& TextUtils.isEmpty(end_time)
				&& TextUtils.isEmpty(sleep_quality))?0:10;
	}
}
