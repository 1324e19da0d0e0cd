/*
 * Wraps one question_answer pair for a drinking water question.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class drinking_water_question {
	public question_answer question_answer;
}
