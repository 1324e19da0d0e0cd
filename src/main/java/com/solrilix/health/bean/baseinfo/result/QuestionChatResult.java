/*
 * Consultation question-and-answer history response extending Result with Letter entries in data.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Letter;

import java.util.List;

/**
 * 咨询问答记录
 */
public class QuestionChatResult extends Result {
	private static final long serialVersionUID = -2765670983550582840L;

	private List<Letter> data;

	public List<Letter> getData() {
		return data;
	}
}
