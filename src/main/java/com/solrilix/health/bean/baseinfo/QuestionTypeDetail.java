/*
 * Holds one public text field with the disease description; this class is not Serializable.
 */
package com.solrilix.health.bean.baseinfo;

public class QuestionTypeDetail {
	/**
	 * 疾病描述
	 */
	public String complication;
}
