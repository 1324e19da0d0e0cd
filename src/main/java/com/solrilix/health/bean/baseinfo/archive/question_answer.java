/*
 * Pairs a question text with its answer; each *_question wrapper holds one.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class question_answer {
	public String question;
	public String answer;
}
