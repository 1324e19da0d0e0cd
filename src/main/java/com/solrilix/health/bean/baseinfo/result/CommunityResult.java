/*
 * Community list response: Result's code and message plus the Community entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Community;

import java.util.List;

/**
 * 圈子列表
 */
public class CommunityResult extends Result {
	private static final long serialVersionUID = -6624625754411290495L;

	private List<Community> data;

	public List<Community> getData() {
		return data;
	}
}
