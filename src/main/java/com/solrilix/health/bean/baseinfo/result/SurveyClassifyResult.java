/*
 * Response wrapper pairing the inherited Result fields with a list of SurveyClassify entries,
 * exposed through a plain getter and setter.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.SurveyClassify;

import java.io.Serializable;
import java.util.List;

public class SurveyClassifyResult extends Result implements Serializable {

	private static final long serialVersionUID = -1990803464701884115L;
	private List<SurveyClassify> data;

	public List<SurveyClassify> getData() {
		return data;
	}

	public void setData(List<SurveyClassify> data) {
		this.data = data;
	}
}
