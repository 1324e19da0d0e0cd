/*
 * Screen whose setup only sets a fixed action bar title and adds one text item to the options
 * menu, shown in the bar when space allows.
 */
package com.solrilix.health.activity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 在线支付
 */
@EActivity(R.layout.activity_order_evaluate)
public class OrderEvaluateActivity extends BaseActivity {

	@AfterViews
	void init() {
		actionBar.setTitle("在线支付");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("取消订单")
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Returns the superclass result, so any menu handling in BaseActivity still applies.
		return super.onCreateOptionsMenu(menu);
	}
}
