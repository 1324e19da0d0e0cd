/*
 * Shows orders grouped by state, as a row of tabs over a swipeable pager. When the views are
 * ready, init requests the order states from the server, puts an extra leading state with id "0"
 * in front, and afterRequest builds one tab per state. Tabs and pages share an index: tapping tab
 * i selects page i, and selecting a page moves the highlight to the matching tab and scrolls the
 * tab row to center it. Each page is a list layout built from the full state list and its own
 * position.
 */
package com.solrilix.health.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.result.OrderState;
import com.solrilix.health.bean.baseinfo.result.OrderStateResult;
import com.solrilix.health.util.http.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_manager)
public class OrderManagerActivity extends BaseActivity {

	@ViewById
	ViewPager vp;

	@ViewById
	ViewGroup layoutContainer;

	@ViewById
	HorizontalScrollView layout_scroll;

	private LinearLayout selectLayout;

	@SystemService
	LayoutInflater inflater;

	/**
	 * Number of tabs and pages; stays zero until the request succeeds, and the adapter's getCount
	 * returns it.
	 */
	private int size;

	/**
	 * Only sends the request; tabs and pager are built later, in the success callback.
	 */
	@AfterViews
	public void init() {
		layout_scroll.scrollTo(0, 0);
		RequestParams params = new RequestParams();
		HttpClient.get(this,
				"http://api.shop.example/2.0.5/AppService/Service/loadOrderState",
				params, new HttpClient.HttpClientHandler(OrderManagerActivity.this) {

					@Override
					public void onSuccess(String result) {
						OrderStateResult obj = new Gson().fromJson(result,
								OrderStateResult.class);
						if (obj != null) {
							orderStates = obj.getData();
							// The synthetic state goes in at index 0, so tab i, page i and
							// orderStates.get(i) all refer to the same state.
							OrderState state = new OrderState();
							state.setState_id("0");
							state.setState_name("全部");
							orderStates.add(0, state);
							afterRequest();
						}
					}
				});

	}

	private void afterRequest() {
		size = orderStates.size();
		for (int i = 0; i < size; i++) {

			LinearLayout titleItem = (LinearLayout) getLayoutInflater().inflate(
					R.layout.layout_order_manager_title_item, null);
			titleItem.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			TextView text = ((TextView) titleItem.getChildAt(0));
			// Tab 0 keeps the layout's own styling because it is the page shown first; every other
			// tab starts gray on a transparent background.
			if (i != 0) {
				text.setTextColor(Color.GRAY);
				text.setBackgroundColor(0);
			}
			text.setText(orderStates.get(i).getState_name());
			// The index is stored as a string tag and parsed back in the click listener to choose
			// the page.
			titleItem.setTag(i + "");
			layoutContainer.addView(titleItem,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

			titleItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int page = Integer.parseInt(v.getTag().toString());
					vp.setCurrentItem(page);
				}
			});
		}

		// Tracks the highlighted tab so the next page change can reset it; it starts at tab 0 to
		// match the first page.
		selectLayout = (LinearLayout) layoutContainer.getChildAt(0);
		// Keeps up to 10 pages on each side of the current one alive instead of rebuilding them.
		vp.setOffscreenPageLimit(10);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				TextView text = (TextView) selectLayout.getChildAt(0);
				text.setTextColor(Color.GRAY);
				text.setBackgroundColor(0);

				selectLayout = (LinearLayout) layoutContainer.getChildAt(position);

				text = (TextView) selectLayout.getChildAt(0);
				text.setBackgroundColor(0);
				text.setTextColor(Color.WHITE);
				text.setBackgroundResource(R.drawable.selector_order_manager_menu_bg);

				// 滚动
				LinearLayout ll = (LinearLayout) layout_scroll.getChildAt(0);
				View v = ll.getChildAt(position);
				// Centers the selected tab: with left 300, tab width 100 and scroll view width
				// 400, the result is 300 - 200 + 50 = 150.
				int scrollTo = v.getLeft() - layout_scroll.getWidth() / 2
						+ v.getMeasuredWidth() / 2;
				// Keeps the vertical offset unchanged so that only the horizontal position moves.
				int scrollY = layout_scroll.getScrollY();
				layout_scroll.smoothScrollTo(scrollTo, scrollY);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		updatePager();
	}

	private void updatePager() {
		vp.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return size;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is its own view, and that view is also the key returned to the pager,
				// which is why isViewFromObject compares by identity.
				OrderManagerListLayout order = OrderManagerListLayout_.build(
						OrderManagerActivity.this, orderStates, position);
				container.addView(order);
				return order;
			}
		});
	}

	/**
	 * Filled in onSuccess; null until the request returns.
	 */
	private List<OrderState> orderStates;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
