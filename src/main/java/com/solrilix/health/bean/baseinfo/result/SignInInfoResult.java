/*
 * Holds the sign-in status as raw strings and converts them only when read: the today flag to a
 * boolean, which defaults to false, and the day count to an int, which defaults to 0.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.io.Serializable;

/**
 * 查询用户是否已签到  bean
 */
public class SignInInfoResult extends Result implements Serializable{

	private static final long serialVersionUID = 1733787243595871640L;

	private String today_has_sign_in;//是否已经在今天签到
	private String continue_sign_days;//签到天数
	
	public boolean getToday_has_sign_in() {
		boolean b = false;
		try {
			b = Boolean.parseBoolean(today_has_sign_in);
		} catch (Exception e) {
		}
		return b;
	}
	public void setToday_has_sign_in(String today_has_sign_in) {
		this.today_has_sign_in = today_has_sign_in;
	}
	public int getContinue_sign_days() {
		int i =0;
		try {
			// A null, empty or non-numeric value such as "abc" throws here and is caught, so the
			// getter returns 0; "7" returns 7.
			i = Integer.parseInt(continue_sign_days);
		} catch (Exception e) {
		}
		return i;
	}
	public void setContinue_sign_days(String continue_sign_days) {
		this.continue_sign_days = continue_sign_days;
	}
	
}
