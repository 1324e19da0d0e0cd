/*
 * Result wrapper with a public QuestionTypeDetail data field and a private total_count string.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.QuestionTypeDetail;

import java.io.Serializable;

public class QuestionTypeDetailResult extends Result implements Serializable{

	private static final long serialVersionUID = -7383030031530586105L;

    private String total_count;

	public QuestionTypeDetail data;

}
