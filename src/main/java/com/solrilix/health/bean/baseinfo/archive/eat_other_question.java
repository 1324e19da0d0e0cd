/*
 * Wraps one question_answer pair for an eating-other question.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class eat_other_question {
	public question_answer question_answer;
}
