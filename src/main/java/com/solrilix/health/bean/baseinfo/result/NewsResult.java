/*
 * Message list response extending Result with News entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.News;

import java.util.List;

/**
 * 消息列表
 */
public class NewsResult extends Result {
	private static final long serialVersionUID = 1150839691789098209L;

	private List<News> data;

	public List<News> getData() {
		return data;
	}
}
