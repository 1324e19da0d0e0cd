/*
 * Hosts one center fragment in activity_fragment_view and lets callers redraw it for the current
 * login state.
 */
package com.solrilix.health.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solrilix.health.R;
import com.solrilix.health.activity.fragment.My_CenterFragment;
import com.solrilix.health.activity.fragment.My_CenterFragment_;
import com.solrilix.health.util.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_my_center)
public class MyCenterActivity extends BaseFragmentActivity {

	private My_CenterFragment my_centerFragment = My_CenterFragment_.builder()
			.build();
	private FragmentManager fragmentManager;

	@AfterViews
	protected void init() {
		// 设置标题
		actionBar.setTitle("个人中心");
		// 把my_centerFragment添加进来
		fragmentManager = getSupportFragmentManager();
		// After a restore the manager has already re-added the old fragment, so it is reused
		// instead of adding a second copy over it.
		Fragment restored = fragmentManager.findFragmentById(R.id.activity_fragment_view);
		if (restored instanceof My_CenterFragment) {
			my_centerFragment = (My_CenterFragment) restored;
		} else {
			fragmentManager.beginTransaction()
					.add(R.id.activity_fragment_view, my_centerFragment).commit();
		}
	}

	/**
	 * Passes whether the user is logged in, as UserUtil reports it, to the center fragment.
	 */
	public void setView() {
		my_centerFragment.setView(UserUtil.isLogin(this));
	}
}
