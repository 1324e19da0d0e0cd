/*
 * Shows two fragment tabs in a view pager with a tab strip, and refreshes a tab's fragment only
 * when that tab becomes selected after it was marked stale. The two public update methods only set
 * a flag per tab. The page-change listener reads the flag, calls refresh() on the fragment and
 * clears it. The adapter replaces the eagerly created fragment fields with the instances the
 * fragment manager actually attaches, so refresh() reaches the fragment on screen.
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
import com.solrilix.health.activity.fragment.RecStewardFragment_;
import com.solrilix.health.bean.baseinfo.Steward;
import com.solrilix.health.util.Utils;
import com.solrilix.health.widget.CustomViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tab_fragment)
public class StewardActivity extends BaseFragmentActivity {

	@ViewById(R.id.pager)
	CustomViewPager mViewPager;

	@ViewById(R.id.top_tabs)
	PagerSlidingTabStrip tabs;

	/**
	 * Created up front so getItem has an instance to return. Replaced in instantiateItem when the
	 * manager hands back an already attached fragment.
	 */
	private MyStewardAttentionFragment_ myStewardFragment = new MyStewardAttentionFragment_();
	private RecStewardFragment_ recStewardFragment = new RecStewardFragment_();
	private boolean updateMySteward;
	private boolean updateRecSteward;
	
	/**
	 * The steward argument is not read. This only marks tab 0 stale, and the refresh waits until
	 * onPageSelected reports position 0. A tab that is already showing is not refreshed until it
	 * is selected again.
	 */
	public void updateMySteward(Steward steward){
		updateMySteward=true;
	}

	public void updateRecSteward(Steward steward){
		updateRecSteward=true;
	}

	
	@AfterViews
	void init(){
		actionBar.setTitle("健康管家");
		// The tab strip builds its tabs from the pager's adapter, so the adapter is attached
		// before setViewPager.
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		tabs.setViewPager(mViewPager);
		tabs.setTextColorResource(R.color.tabs_check);
		// Registered on the strip rather than the pager because the strip takes the pager's
		// listener slot and forwards page events to this one.
		tabs.setOnPageChangeListener(new PageChangeListener());
		tabs.setShouldExpand(true);
		tabs.setTextSize(Utils.sp2px(this, 16));
	}
	
	/**
	 * Must match the cases in getItem and getPageTitle. A larger count would make getItem return
	 * null for position 2.
	 */
	private static final int MAX_TAB_SIZE = 2;

	private TabFragmentPagerAdapter mAdapter;

	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			switch (position) {
			case 0:
				f = myStewardFragment;
				break;
			case 1:
				f = recStewardFragment;
				break;
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter reuses a fragment already held by the manager and calls getItem
			// only when none exists. Storing the returned object keeps the fields pointing at the
			// live instance, for example after the activity is recreated.
			Object f = super.instantiateItem(container, position);
			if (position == 0) {
				myStewardFragment = (MyStewardAttentionFragment_) f;
			} else if (position == 1) {
				recStewardFragment = (RecStewardFragment_) f;
			}
			return f;
		}

		@Override
		public int getCount() {
			return MAX_TAB_SIZE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				title = "我关注的";
				break;
			case 1:

				title = "推荐管家";
			}
			return title;
		}

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only the page just selected is refreshed, and only if flagged. Clearing the flag
			// afterwards stops repeated swipes from refreshing again.
			if(position==0&&updateMySteward){
				myStewardFragment.refresh();
				updateMySteward=false;
			}else if(position==1&&updateRecSteward){
				recStewardFragment.refresh();
				updateRecSteward=false;
			}
			
		}

	}
}
