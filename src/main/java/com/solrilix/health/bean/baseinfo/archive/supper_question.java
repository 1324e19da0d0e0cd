/*
 * Wraps one question_answer pair for a supper question.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class supper_question {
	public question_answer question_answer;
}
