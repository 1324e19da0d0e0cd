/*
 * Service main page made of three self-loading child views, a top banner, a classify section and a
 * recommend list, inside a pull-to-refresh layout. loadData resets three completion flags and asks
 * each view to fetch. Each view reports back through onViewRefreshFinish, and the refresh spinner
 * stops only once all three flags are set. The first load is triggered from outside through
 * initData. A city picker, started for a result, updates the city label and the host activity's
 * locationCity.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.AppMainActivity;
import com.solrilix.health.activity.CityChoiceActivity_;
import com.solrilix.health.activity.ServiceSearchActivity_;
import com.solrilix.health.activity.view.OnViewRefreshListener;
import com.solrilix.health.activity.view.ServiceClassifyView;
import com.solrilix.health.activity.view.ServiceRecommendView;
import com.solrilix.health.activity.view.ServiceTopBannerView;
import com.solrilix.health.bean.baseinfo.LocationCity;
import com.solrilix.health.widget.RefreshLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_service_main)
public class ServiceMainFragment extends BaseFragment implements
		OnViewRefreshListener {

	@ViewById(R.id.service_main_view)
	protected RefreshLayout refreshLayout;
	@ViewById
	TextView cityTextView;
	@ViewById(R.id.service_top_banner_view)
	protected ServiceTopBannerView serviceTopBannerView;
	@ViewById(R.id.service_classify_view)
	protected ServiceClassifyView serviceClassifyView;
	@ViewById(R.id.service_recommend_view)
	protected ServiceRecommendView serviceRecommendView;

	private boolean loadServiceTopBannerFinish = false;
	private boolean loadServiceClassifyFinish = false;
	private boolean loadServiceRecommendFinish = false;
	/**
	 * Makes initData schedule the load at most once for each fragment instance; later calls do
	 * nothing.
	 */
	private boolean hasLoadData = false;

	private Handler handler = new Handler();

	@AfterViews
	protected void init() {

		// The children report completion to this fragment, which is what lets the spinner stop.
		serviceClassifyView.setOnViewRefreshListener(this);
		serviceRecommendView.setOnViewRefreshListener(this);
		serviceTopBannerView.setOnViewRefreshListener(this);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
	}

	@Click({ R.id.service_search, R.id.city_text_view })
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.service_search:
			ServiceSearchActivity_.intent(this).start();
			break;
		case R.id.city_text_view:
			// Request code 0 is the one that onActivityResult checks for.
			CityChoiceActivity_.intent(this).startForResult(0);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and null data are ignored. mActivity is cast to AppMainActivity, so this
		// fragment needs that activity as its host.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
			LocationCity locationCity = new LocationCity(
					data.getStringExtra("city_id"),
					data.getStringExtra("city_name"));
			((AppMainActivity) mActivity).locationCity = locationCity;
			setCityText(locationCity);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onRefreshFinish() {
		// For example, if the banner and classify views are done but the recommend view has not
		// reported, the spinner keeps running until its callback arrives.
		if (loadServiceClassifyFinish && loadServiceRecommendFinish
				&& loadServiceTopBannerFinish) {
			refreshLayout.setRefreshing(false);
		}
	}

	public void initData() {
		if (!hasLoadData) {
			// The 100 ms delay posts the first load to the handler's queue instead of running it
			// inside the caller.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}, 100);
		}
		hasLoadData = true;
	}

	private void loadData() {
		// The flags are reset before the fetches, so only completions from this round decide when
		// the refresh ends.
		loadServiceTopBannerFinish = false;
		loadServiceClassifyFinish = false;
		loadServiceRecommendFinish = false;
		serviceClassifyView.getServiceClassify();
		serviceRecommendView.getServiceRecommend();
		serviceTopBannerView.getAdImage();
	}

	@Override
	public void onViewRefreshFinish(View view) {
		// Views are matched by id, so each child must carry its layout id; an unknown id sets no
		// flag but still runs the all-done check.
		switch (view.getId()) {
		case R.id.service_top_banner_view:
			loadServiceTopBannerFinish = true;
			break;
		case R.id.service_classify_view:
			loadServiceClassifyFinish = true;
			break;
		case R.id.service_recommend_view:
			loadServiceRecommendFinish = true;
			break;
		}
		onRefreshFinish();
	}

	public void setCityText(LocationCity locationCity) {
		// The label shows getClass_name of the chosen city.
		cityTextView.setText(locationCity.getClass_name());
	}

}
