/*
 * Meal record of action pairs and a time, scored 10 if either is set; breakfast, supper and
 * eatOther inherit all of it.
 */
package com.solrilix.health.bean.baseinfo.archive;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class lunch implements Serializable {
	private static final long serialVersionUID = 7618830959574447213L;
	
	public List<action> action;
	public String time;
	
	
	/**
	 * 10分的知识
	 * */
	public int getDegree() {
		// A time alone scores 10 even when there are no actions, and the score never goes above
		// 10.
		return ((action!=null && action.size()>0) ||
				!TextUtils.isEmpty(time))?10:0;
	}
	
	/**
	 * action to string
	 * */
	@Override
	public String toString() {
		String actionStr = "";
		if(action!=null){
			StringBuilder actionBuilder = new StringBuilder();
			for(com.solrilix.health.bean.baseinfo.archive.action actionTmp :action)
				actionBuilder.append(actionTmp.key).append(",");
			if(actionBuilder.length()>0)
				actionBuilder.deleteCharAt(actionBuilder.length()-1);
			actionStr = actionBuilder.toString();
		}
		return actionStr;
	}
}
