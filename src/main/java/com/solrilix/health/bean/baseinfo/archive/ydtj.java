/*
 * Records exercise frequency, mode and other mode, scoring 10 when frequency or mode is set.
 */
package com.solrilix.health.bean.baseinfo.archive;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 运动
 * */
public class ydtj implements Serializable {
	public int timeIndex,sportIndex;//频率 方式
	
	private static final long serialVersionUID = 8803314630834718631L;
	@Expose
	public String exercise_time;//运动频率
	@Expose
	public String exercise_mode;//运动方式
	@Expose
	public String exercise_mode_other;//其他方式
	
	/**
	 * 10分知识
	 * */
	public int getDegree() {
		// exercise_mode_other is not checked, so filling only that field scores 0.
		return (TextUtils.isEmpty(exercise_mode) && TextUtils.isEmpty(exercise_time))?0:10;
	}
}
