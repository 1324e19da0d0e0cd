/*
 * Stores drinking entries as action pairs, scored 10 if any exist and printed as their keys.
 */
package com.solrilix.health.bean.baseinfo.archive;

import java.io.Serializable;
import java.util.List;

/**
 * 饮水
 * */
public class drinkWater implements Serializable{

	private static final long serialVersionUID = -6878367365059811801L;
	
	public List<action> action;
	
	/**
	 * 10分知识
	 * */
	public int getDegree() {
		// One entry or many score 10; a null or empty list scores 0.
		return (action!=null && action.size()>0)?10:0;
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
			// Trims the trailing comma only when something was appended, so keys a and b give
			// "a,b" and a null list gives "".
			if(actionBuilder.length()>0)
				actionBuilder.deleteCharAt(actionBuilder.length()-1);
			actionStr = actionBuilder.toString();
		}
		return actionStr;
	}
}
