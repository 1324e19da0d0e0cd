package com.solrilix.health.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;
import com.solrilix.health.R;
import com.solrilix.health.activity.fragment.MyServiceFragment_;
import com.solrilix.health.activity.fragment.MyServiceWaitFragment_;
import com.solrilix.health.util.Utils;
import com.solrilix.health.widget.CustomViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的服务：待使用、已使用
 */
@EActivity(R.layout.activity_tab_fragment)
public class MyServiceActivity extends BaseFragmentActivity {

	@ViewById(R.id.pager)
	CustomViewPager mViewPager;

	@ViewById(R.id.top_tabs)
	PagerSlidingTabStrip tabs;

	@AfterViews
	void init() {
		actionBar.setTitle("我的服务");
		mViewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(mViewPager);
		tabs.setTextColorResource(R.color.tabs_check);
		tabs.setShouldExpand(true);
		tabs.setTextSize(Utils.sp2px(this, 16));
	}

	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? new MyServiceWaitFragment_() : new MyServiceFragment_();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "待使用" : "已使用";
		}
	}
}
