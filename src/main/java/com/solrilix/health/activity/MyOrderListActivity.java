/*
 * Lists orders in a pager of five pages, each filtered by a state code, with five text buttons
 * that jump to a page. The adapter is a FragmentStatePagerAdapter, so getItem builds a new list
 * fragment each time a page is needed and no fragment references are kept. The page position picks
 * both the button and the state string, so the buttons in onClick, the states array and Max_items
 * must stay in the same order and length.
 */
package com.solrilix.health.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.fragment.MyOrderListFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_myorderlist)
public class MyOrderListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@ViewById(R.id.allList)
	TextView allListBtn;
	@ViewById(R.id.payedList)
	TextView payedListBtn;
	@ViewById(R.id.noPayedList)
	TextView noPayedListBtn;
	@ViewById(R.id.refusePayedList)
	TextView refusePayedListBtn;
	@ViewById(R.id.finishList)
	TextView finishListBtn;
	@ViewById(R.id.order_viewpager)
	ViewPager pager;
	/**
	 * Created in initView, after the pager has been injected.
	 */
	fragmentAdapter adapter;
	// 定义的item最大数量
	int Max_items = 5;
	// 每个item传给Fragment的状态参数
	String[] states = { "0", "2", "1", "6", "3" };

	@AfterViews
	void initView() {
		allListBtn.setOnClickListener(this);
		payedListBtn.setOnClickListener(this);
		noPayedListBtn.setOnClickListener(this);
		refusePayedListBtn.setOnClickListener(this);
		finishListBtn.setOnClickListener(this);
		// 实例化adatper并设置
		adapter = new fragmentAdapter(getSupportFragmentManager());
		// The state adapter keeps only nearby pages as live fragments and recreates the others
		// from saved state, calling getItem again when they come back.
		pager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// 每个点击事件跳转指定item
		switch (v.getId()) {
		// Button order must match states: for example, payedList opens page 1, which loads state
		// "2" (已付款).
		case R.id.allList:
			pager.setCurrentItem(0);
			break;
		case R.id.payedList:
			pager.setCurrentItem(1);
			break;
		case R.id.noPayedList:
			pager.setCurrentItem(2);
			break;
		case R.id.refusePayedList:
			pager.setCurrentItem(3);
			break;
		case R.id.finishList:
			// finishList opens the last page, 4, which loads states[4], "3".
			pager.setCurrentItem(4);
			break;
		}
	}

	/**
	 * Positions 0 to 4 map one-to-one onto the entries of states.
	 */
	class fragmentAdapter extends FragmentStatePagerAdapter {

		public fragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		// 根据不同的位置创建不同的Fragment并 传入不同的参数进行初始化
		@Override
		public Fragment getItem(int position) {
			// Position n passes states[n]: position 0 gives "0" and position 4 gives "3".
			return MyOrderListFragment.newInstance(states[position]);
		}

		// 根据定义的数量返回Max_items
		@Override
		public int getCount() {
			// Must not exceed states.length, which is 5; position 5 would make getItem throw
			// ArrayIndexOutOfBoundsException.
			return Max_items;
		}

	}
}
