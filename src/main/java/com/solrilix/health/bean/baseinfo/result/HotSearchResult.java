/*
 * Popular search terms response: Result plus a plain list of term strings.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.util.List;

/**
 * 热门搜索词
 */
public class HotSearchResult extends Result {
	private static final long serialVersionUID = -6907145164057095462L;

	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
