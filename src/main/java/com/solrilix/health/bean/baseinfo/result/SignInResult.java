/*
 * Carries the award id and award number for a sign-in, both kept as strings exactly as set, on top
 * of the inherited Result fields.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.io.Serializable;

/**
 * 签到 bean
 */
public class SignInResult extends Result implements Serializable {


	private static final long serialVersionUID = 6752522128606867702L;
	private String awards_id;
	private String awards_no;

	public String getAwards_id() {
		return awards_id;
	}

	public void setAwards_id(String awards_id) {
		this.awards_id = awards_id;
	}

	public String getAwards_no() {
		return awards_no;
	}

	public void setAwards_no(String awards_no) {
		this.awards_no = awards_no;
	}

	

}
