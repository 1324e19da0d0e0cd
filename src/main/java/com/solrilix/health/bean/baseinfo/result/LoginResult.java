/*
 * Login response that adds the session id, person id and account details to Result's code and
 * message. Every field here is read-only.
 */
package com.solrilix.health.bean.baseinfo.result;

/**
 * 登录返回结果
 */
public class LoginResult extends Result {

	private static final long serialVersionUID = -2317795683402118561L;

	private String sessionid;
	private String person_id;
	private String last_login_date;//上次登录时间
	private String last_login_ip;//上次登录IP
	/**
	 * The login count is a string, so parse it before any arithmetic.
	 */
	private String login_count;//登录次数
	private String account;
	private String email;

	public String getSessionid() {
		return sessionid;
	}

	public String getPerson_id() {
		return person_id;
	}

	public String getLast_login_date() {
		return last_login_date;
	}

	public String getLast_login_ip() {
		return last_login_ip;
	}

	public String getLogin_count() {
		return login_count;
	}

	public String getAccount() {
		return account;
	}

	public String getEmail() {
		return email;
	}
}
