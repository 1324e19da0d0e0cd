/*
 * Shows the user's stewards (我的) and followed stewards (关注的) as two tabs in a pager with a sliding
 * tab strip. The flags updateMySteward and updateRecSteward mark a tab stale, and onPageSelected
 * refreshes that tab only when it is selected, then clears the flag. The adapter's instantiateItem
 * keeps the fragment fields on the instances actually attached, so those refresh calls reach the
 * fragments on screen. init wires adapter, strip and listener after view injection, in that order,
 * because the strip reads titles from the adapter.
 */
package com.solrilix.health.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.solrilix.health.R;
import com.solrilix.health.activity.fragment.MyStewardAttentionFragment_;
import com.solrilix.health.activity.fragment.MyStewardFragment_;
import com.solrilix.health.bean.baseinfo.Steward;
import com.solrilix.health.util.Utils;
import com.solrilix.health.widget.CustomViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tab_fragment)
public class MyStewardActivity extends BaseFragmentActivity {

	private TabFragmentPagerAdapter mAdapter;

	@ViewById(R.id.pager)
	CustomViewPager mViewPager;

	@ViewById(R.id.top_tabs)
	PagerSlidingTabStrip tabs;

	/**
	 * Returned by getItem and replaced by the instance the adapter attaches, so refresh() acts on the fragment the tab shows.
	 */
	private MyStewardFragment_ stewardFragment = new MyStewardFragment_();

	private MyStewardAttentionFragment_ stewardAttentionFragment = new MyStewardAttentionFragment_();

	/**
	 * When true, page 0 (我的) is refreshed on its next selection, then cleared.
	 */
	private boolean updateMySteward;

	/**
	 * When true, page 1 (关注的) is refreshed on its next selection, then cleared.
	 */
	private boolean updateRecSteward;

	public void updateRecSteward(Steward steward) {
		// The steward argument is not read; any number of calls before 关注的 is selected lead to one
		// refresh.
		updateRecSteward = true;
	}

	@AfterViews
	void init() {

		actionBar.setTitle("我的管家");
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
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment the manager already holds for this position,
			// such as one restored after recreation, and only otherwise calls getItem.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				stewardFragment = (MyStewardFragment_) item;
			} else if (position == 1) {
				stewardAttentionFragment = (MyStewardAttentionFragment_) item;
			}
			return item;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			switch (position) {
			case 0:
				f = stewardFragment;
				break;
			case 1:
				f = stewardAttentionFragment;
				break;
			default:
				break;
			}
			return f;
		}

		@Override
		public int getCount() {
			// Must equal the number of cases in getItem and getPageTitle, here 2.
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

			// Only the selected tab's flag is checked; a flag set while its tab is showing waits
			// until the tab is selected again.
			if (position == 0 && updateMySteward) {
				stewardFragment.refresh();
				updateMySteward = false;
			} else if (position == 1 && updateRecSteward) {
				stewardAttentionFragment.refresh();
				updateRecSteward = false;
			}
		}
	}

	private static final int MAX_TAB_SIZE = 2;
}
