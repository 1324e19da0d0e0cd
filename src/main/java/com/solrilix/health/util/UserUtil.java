/*
 * Reads the signed-in user's fields from the private "USER_INFO" preferences. Each getter defaults
 * a missing key to "" and returns null in place of any value StringUtil.isEmpty flags. isLogin
 * requires both personId and sessionId to pass that check.
 */
package com.solrilix.health.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserUtil {

	public static String getSessionId(Context context){
		SharedPreferences userShp = context.getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String sessionId = userShp.getString("sessionId", "");
		if (StringUtil.isEmpty(sessionId)) {
			sessionId = null;
		}
		return sessionId;
	}
	
	public static String getPersonId(Context context) {
		SharedPreferences userShp = context.getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String personId = userShp.getString("personId", "");
		if (StringUtil.isEmpty(personId)) {
			personId = null;
		}
		return personId;
	}
	
	public static String getAccount(Context context) {
		SharedPreferences userShp = context.getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String account = userShp.getString("account", "");
		if (StringUtil.isEmpty(account)) {
			account = null;
		}
		return account;
	}
	
	public static String getEmail(Context context) {
		SharedPreferences userShp = context.getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String email = userShp.getString("email", "");
		if (StringUtil.isEmpty(email)) {
			email = null;
		}
		return email;
	}
	
	public static boolean isLogin(Context context) {
		SharedPreferences userShp = context.getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String personId = userShp.getString("personId", "");
		String sessionId = userShp.getString("sessionId", "");
		// Reads the raw values rather than calling the getters, but applies the same emptiness
		// test to both.
		return !StringUtil.isEmpty(personId) && !StringUtil.isEmpty(sessionId);
	}
	
}
