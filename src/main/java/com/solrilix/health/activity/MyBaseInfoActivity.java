/*
 * Shows account details on page 0 and user details on page 1 of a tabbed pager, and keeps the
 * action bar's confirm item in step with the visible tab. init wires the adapter and tab strip
 * once views are injected. The adapter's instantiateItem keeps both fragment fields pointing at
 * the instances actually attached, so later calls reach the visible fragments. onCreateOptionsMenu
 * stores okMenuItem, which setOkVisibility and the page listener then show or hide. The back key
 * first closes the user fragment's input view when it is showing, and only otherwise falls through
 * to the default handling.
 */
package com.solrilix.health.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.solrilix.health.R;
import com.solrilix.health.activity.fragment.MyAccountFragment_;
import com.solrilix.health.activity.fragment.MyUserInfoFragment_;
import com.solrilix.health.util.Utils;
import com.solrilix.health.widget.CustomViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tab_fragment)
public class MyBaseInfoActivity extends BaseFragmentActivity {

	private TabFragmentPagerAdapter mAdapter;
	@ViewById(R.id.pager)
	CustomViewPager mViewPager;
	@ViewById(R.id.top_tabs)
	PagerSlidingTabStrip tabs;
	/**
	 * Both fragments are created once with the activity, and getItem returns these same instances;
	 * instantiateItem replaces them with any instances the fragment manager restores, so the
	 * activity can call into them directly.
	 */
	private MyUserInfoFragment_ myUserInfoFragment = new MyUserInfoFragment_();
	private MyAccountFragment_ myAccountFragment = new MyAccountFragment_();
	/**
	 * Holds the menu's first item from onCreateOptionsMenu, so setOkVisibility and onPageSelected
	 * can run only after the menu has been created.
	 */
	private MenuItem okMenuItem;

	@AfterViews
	void init() {

		actionBar.setTitle("基本资料");
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		// The strip reads its tab titles from the pager's adapter, so it is attached after
		// setAdapter above.
		tabs.setViewPager(mViewPager);
		tabs.setTextColorResource(R.color.tabs_check);
		// The listener is given to the strip rather than the pager because the strip takes over
		// the pager's page-change callback and passes page changes on to it.
		tabs.setOnPageChangeListener(new PageChangeListener());
		tabs.setShouldExpand(true);
		// The strip's text size is in pixels, so 16 sp is converted for the screen density.
		tabs.setTextSize(Utils.sp2px(this, 16));
	}

	public void setOkVisibility(boolean visibility) {
		okMenuItem.setVisible(visibility);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed only to hide an open input view; in every other case the key goes to
		// the base handling, which may close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& myUserInfoFragment.isInputViewVisible()) {
			myUserInfoFragment.hintInputView();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass reuses the fragment the manager already holds for this position, for
			// example after a restore, and calls getItem only when there is none.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				myAccountFragment = (MyAccountFragment_) item;
			} else if (position == 1) {
				myUserInfoFragment = (MyUserInfoFragment_) item;
			}
			return item;
		}

		@Override
		public Fragment getItem(int position) {
			// getCount is 2, so only positions 0 and 1 reach this switch and the null default is
			// not handed to the adapter.
			Fragment f = null;
			switch (position) {
			case 0:
				f = myAccountFragment;
				break;
			case 1:
				f = myUserInfoFragment;
				break;
			default:
				break;
			}
			return f;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				title = "账户资料";
				break;
			case 1:
				title = "用户资料";
				break;
			default:
				break;
			}
			return title;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Relies on super.onCreateOptionsMenu having added at least one item; that first item is
		// retitled, given the ok icon and shown.
		okMenuItem = menu.getItem(0).setTitle("确定").setIcon(R.drawable.ok)
				.setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.more:
			// The item with id more asks the account fragment to run its check.
			myAccountFragment.check();
			break;
		}

		return super.onOptionsItemSelected(item);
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
			switch (position) {
			case 0:
				// On the account tab the confirm item is shown only while its alter view is open;
				// otherwise it keeps its current visibility.
				if (myAccountFragment.isAlterViewVisible()) {
					okMenuItem.setVisible(true);
				}
				break;
			case 1:
				// Each visit to the user tab reloads the user info and hides confirm.
				myUserInfoFragment.getMyUserInfo();
				okMenuItem.setVisible(false);
				break;

			default:
				break;
			}
		}
	}
}
