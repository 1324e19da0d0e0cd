/*
 * Wraps one question_answer pair for a breakfast question, with no other state.
 */
package com.solrilix.health.bean.baseinfo.archive;

/**
 * 早餐  有问题
 */
public class breakfast_question {
	public question_answer question_answer;
}
