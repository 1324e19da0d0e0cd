/*
 * Topic list response: Result's shared code and message plus the GroupTalk entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.GroupTalk;

import java.util.List;

/**
 * 话题列表
 */
public class GroupTalkResult extends Result {
	private static final long serialVersionUID = -6253438417090454437L;

	private List<GroupTalk> data;

	public List<GroupTalk> getData() {
		return data;
	}
}
