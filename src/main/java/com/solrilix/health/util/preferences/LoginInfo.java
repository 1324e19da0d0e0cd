/*
 * Declares the login preference keys with AndroidAnnotations; the five strings and two flags are
 * stored in one shared preferences file and read through LoginInfo_.
 */
package com.solrilix.health.util.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 *	登錄信息的偏好設置
 */
@SharedPref(value=SharedPref.Scope.UNIQUE)
public interface LoginInfo{
	String id();
	
	String name();
	
	String phone();
	
	String token();
	
	String tokenSecret();
	
	@DefaultBoolean(false)
	boolean is_login();
	
	@DefaultBoolean(false)
	boolean is_user();
	
}
