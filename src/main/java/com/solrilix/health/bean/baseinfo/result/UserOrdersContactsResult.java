/*
 * Carries a single UserOrdersContacts object, not a list, alongside the inherited Result fields.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.UserOrdersContacts;

/**
 * 联系人的bean
 */
public class UserOrdersContactsResult extends Result{
	private UserOrdersContacts data;

	public UserOrdersContacts getData() {
		return data;
	}

	public void setData(UserOrdersContacts data) {
		this.data = data;
	}

}
