/*
 * Wraps one question_answer pair for a lunch question.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class lunch_question {
	public question_answer question_answer;
}
