/*
 * Result wrapper exposing the Focus list as a public field, which stays null until assigned.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Focus;

import java.util.List;

/**
 * 关注列表
 * */
public class FocusResult extends Result{
	
	private static final long serialVersionUID = 6072012196028832245L;
	
	/**
	 *	data 关注列表
	 * 		
	 */
	public List<Focus> data;

}
