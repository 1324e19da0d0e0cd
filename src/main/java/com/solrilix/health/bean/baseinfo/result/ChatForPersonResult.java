/*
 * Private-message history response: the shared result code and message plus a list of
 * ChatForPerson entries.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.ChatForPerson;

import java.util.List;

/**
 * 私信聊天记录
 */
public class ChatForPersonResult extends Result {
	private static final long serialVersionUID = -7553507098585928485L;

	private List<ChatForPerson> data;

	public List<ChatForPerson> getData() {
		return data;
	}
}
