/*
 * Shows an own-organization tab (我的) and a followed-organization tab (关注的) in a pager with a
 * sliding tab strip. Other code calls updateMySteward or updateRecSteward to mark a tab stale; the
 * page listener refreshes that tab when the user selects it and clears its flag, so the reload is
 * deferred until the tab is shown. The adapter's instantiateItem replaces the fragment fields with
 * the instances actually attached, which keeps those refresh calls pointed at the visible
 * fragments. init wires the adapter and strip after view injection.
 */
package com.solrilix.health.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.solrilix.health.R;
import com.solrilix.health.activity.fragment.MyOrganizationAttentionFragment_;
import com.solrilix.health.activity.fragment.MyOrganizationFragment_;
import com.solrilix.health.bean.baseinfo.Steward;
import com.solrilix.health.util.Utils;
import com.solrilix.health.widget.CustomViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tab_fragment)
public class MyOrganizationActivity extends BaseFragmentActivity {

	private TabFragmentPagerAdapter mAdapter;

	@ViewById(R.id.pager)
	CustomViewPager mViewPager;

	@ViewById(R.id.top_tabs)
	PagerSlidingTabStrip tabs;

	/**
	 * Returned by getItem, or replaced by the restored instance in instantiateItem, so refresh()
	 * acts on the fragment the tab shows.
	 */
	private MyOrganizationFragment_ myOrganizationFragment = new MyOrganizationFragment_();

	private MyOrganizationAttentionFragment_ myOrganizationAttentionFragment = new MyOrganizationAttentionFragment_();

	/**
	 * When true, page 0 (我的) is refreshed the next time it is selected.
	 */
	private boolean updateMySteward;

	/**
	 * When true, page 1 (关注的) is refreshed the next time it is selected.
	 */
	private boolean updateRecSteward;

	/**
	 * The steward argument is not read; only the flag is set, so several calls before 我的 is
	 * selected still give one refresh.
	 */
	public void updateMySteward(Steward steward) {
		updateMySteward = true;
	}

	/**
	 * Like updateMySteward but for page 1; a call made while 关注的 is showing waits until the tab is
	 * selected again.
	 */
	public void updateRecSteward(Steward steward) {
		updateRecSteward = true;
	}

	@AfterViews
	void init() {

		actionBar.setTitle("我的机构");
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		tabs.setViewPager(mViewPager);
		tabs.setTextColorResource(R.color.tabs_check);
		tabs.setOnPageChangeListener(new PageChangeListener());
		tabs.setShouldExpand(true);
		tabs.setTextSize(Utils.sp2px(this, 16));
	}

	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			switch (position) {
			case 0:
				f = myOrganizationFragment;
				break;
			case 1:
				f = myOrganizationAttentionFragment;
				break;
			default:
				break;
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass hands back the fragment the manager already holds for this position
			// and falls back to getItem only when none exists.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				myOrganizationFragment = (MyOrganizationFragment_) item;
			} else if (position == 1) {
				myOrganizationAttentionFragment = (MyOrganizationAttentionFragment_) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			// Matches the two cases in getItem and getPageTitle; any other position would yield a
			// null fragment and an empty title.
			return MAX_TAB_SIZE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				title = "我的";
				break;
			case 1:
				title = "关注的";
				break;
			default:
				break;
			}
			return title;
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int status) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			// A refresh runs once per flag: the flag is cleared right after it, so later
			// selections do not reload until it is set again.
			if (position == 0 && updateMySteward) {
				myOrganizationFragment.refresh();
				updateMySteward = false;
			} else if (position == 1 && updateRecSteward) {
				myOrganizationAttentionFragment.refresh();
				updateRecSteward = false;
			}
		}
	}

	/**
	 * Two tabs, 我的 and 关注的.
	 */
	private static final int MAX_TAB_SIZE = 2;
}
