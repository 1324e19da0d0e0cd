package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * A compact question row. status stays the raw "0"/"1" code, not a label.
 */
public class QuestionList implements Serializable {

	public String question_id;//问题ID
	public String problem;//问题参数
	public String click;//点击量
	public String status;//回复状态  0未回复 1已回复
	
	
}
