/*
 * Callback through which a Fragment is handed to an implementer together with an int id for adding
 * it.
 */
package com.solrilix.health.callback;

import android.support.v4.app.Fragment;

public interface AddFrgmentCallBack {
	public abstract void addFragment(Fragment fragment,int id);
}
