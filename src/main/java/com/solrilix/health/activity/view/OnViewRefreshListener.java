/*
 * Callback through which a view reports that its refresh has finished, passing itself.
 */
package com.solrilix.health.activity.view;

import android.view.View;

public interface OnViewRefreshListener
{
	void onViewRefreshFinish(View view);
}
