/*
 * Shows a steward tab (管家) and a common tab (普通) in a pager with a sliding tab strip. The two
 * boolean flags mark a tab as stale; onPageSelected refreshes a tab only when it is selected while
 * its flag is set, and then clears the flag. The adapter's instantiateItem swaps in the fragments
 * the manager actually attaches, so those refresh calls reach the fragments on screen. init must
 * run after view injection because it uses the pager and tab strip fields.
 */
package com.solrilix.health.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.solrilix.health.R;
import com.solrilix.health.activity.fragment.MyFriendCommonStewardFragment_;
import com.solrilix.health.activity.fragment.MyFriendStewardFragment_;
import com.solrilix.health.bean.baseinfo.Steward;
import com.solrilix.health.util.Utils;
import com.solrilix.health.widget.CustomViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tab_fragment)
public class MyFriendActivity extends BaseFragmentActivity {

	private TabFragmentPagerAdapter mAdapter;

	@ViewById(R.id.pager)
	CustomViewPager mViewPager;

	@ViewById(R.id.top_tabs)
	PagerSlidingTabStrip tabs;

	/**
	 * Created once and handed out by getItem, and replaced by any restored fragment in instantiateItem,
	 * so refresh() below reaches the fragment shown in the tab.
	 */
	private MyFriendStewardFragment_ stewardFragment = new MyFriendStewardFragment_();

	private MyFriendCommonStewardFragment_ commonStewardFragment = new MyFriendCommonStewardFragment_();

	/**
	 * When true, page 0 is refreshed the next time it is selected; cleared after that refresh.
	 */
	private boolean updateMySteward;

	/**
	 * When true, page 1 is refreshed the next time it is selected; cleared after that refresh.
	 */
	private boolean updateRecSteward;

	/** Called by the tab fragments after a follow change: marks the "普通" tab for refresh. */
	public void updateRecSteward(Steward steward) {
		// Only the flag is set, so three follow changes before the user opens 普通 still lead to one
		// refresh. A flag set while 普通 is already showing waits until the tab is selected again.
		updateRecSteward = true;
	}

	@AfterViews
	void init() {

		actionBar.setTitle("我的好友");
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
				f = stewardFragment;
				break;
			case 1:
				f = commonStewardFragment;
				break;
			default:
				break;
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment the manager already holds for this position, if
			// any, and only otherwise calls getItem.
			Object f = super.instantiateItem(container, position);
			if (position == 0) {
				stewardFragment = (MyFriendStewardFragment_) f;
			} else if (position == 1) {
				commonStewardFragment = (MyFriendCommonStewardFragment_) f;
			}
			return f;
		}

		@Override
		public int getCount() {
			// Must stay equal to the number of cases in getItem and getPageTitle; a larger count
			// would give the adapter a null fragment.
			return MAX_TAB_SIZE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				title = "管家";
				break;
			case 1:
				title = "普通";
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

			// Only the selected tab's flag is checked, so selecting 管家 leaves a pending 普通 refresh
			// waiting.
			if (position == 0 && updateMySteward) {
				stewardFragment.refresh();
				updateMySteward = false;
			} else if (position == 1 && updateRecSteward) {
				commonStewardFragment.refresh();
				updateRecSteward = false;
			}
		}
	}

	/**
	 * Two tabs, 管家 and 普通.
	 */
	private static final int MAX_TAB_SIZE = 2;
}
