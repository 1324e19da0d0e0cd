/*
 * Topic reply response extending Result with Response entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Response;

import java.util.List;

/**
 * 话题的回评列表
 */
public class ResponseResult extends Result {
	private static final long serialVersionUID = -2317853962409711846L;

	private List<Response> data;

	public List<Response> getData() {
		return data;
	}
}
