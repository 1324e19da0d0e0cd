/*
 * Callback through which an implementer is asked to remove the given Fragment.
 */
package com.solrilix.health.callback;

import android.support.v4.app.Fragment;

public interface RemoveFrgmentCallBack {

	void removeFragment(Fragment fragment);

}
