/*
 * Builds the health-services home screen: a pull-to-refresh list whose headers hold a
 * classification grid and a promotional grid, followed by rows of suggested services. On start it
 * inflates the headers, shows cached classifications and suggestions from recoverCache, then
 * starts a pull-down refresh that requests both from the server again. Each successful response
 * replaces or refills the shared lists, writes them back with addCache and tells the matching
 * adapter to redraw. Because the adapters read the activity's list fields directly, any parse step
 * only needs to update the field and call the set-adapter method. A scroll listener pins a copy of
 * the section title above the list once the real title header scrolls to the top.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.BaseClassify;
import com.solrilix.health.bean.baseinfo.BaseService;
import com.solrilix.health.bean.baseinfo.LocationCity;
import com.solrilix.health.bean.baseinfo.result.ClassifyResult;
import com.solrilix.health.bean.baseinfo.result.GuessLikeResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.Utils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.NoScrollGridView;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_service_main)
public class ServiceMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private final static String TAG = "ServiceMainActivity";
	public final static String CITY_NAME = "city_name";
	public final static String CITY_ID = "city_id";

	@ViewById(R.id.listView)
	LinearLayout listViewLayout;

	@ViewById(R.id.service_main_list)
	PullToRefreshListView refreshListView;

	private ListView mListView;

	@StringArrayRes
	String[] service;

	@Extra
	LocationCity locationCity;

	/**
	 * Being final and set from a literal, this is a compile-time constant, which lets onItemClick
	 * use it as a switch case label.
	 */
	private final int listview_id = 1;

	// views
	private NoScrollGridView classifyGridView;
	private NoScrollGridView activityGridView;

	private ClassifyGridAdapter classifyAdapter;

	private LayoutInflater inflater;

	/**
	 * A second copy of the section-title bar, separate from the one added as a list header, so it
	 * can be attached to listViewLayout as a pinned bar while the header scrolls away.
	 */
	private LinearLayout topIndexViewTop;

	// data
	private List<BaseClassify> classifyList;
	private List<BaseService> guessLikeList;

	private ServiceListAdapter serviceListAdapter;

	// 前三个分类的默认图标
	private int[] classifyIcons = { R.drawable.service_icon_cm, R.drawable.service_icon_movement, R.drawable.service_icon_rehabilitation };

	/**
	 * One circle background per classification-grid cell, four in all, which matches the three
	 * classifications plus the trailing More cell.
	 */
	private int[] circleBack = { R.drawable.circle_bg1, R.drawable.circle_bg2, R.drawable.circle_bg3, R.drawable.circle_bg4 };

	/**
	 * Runs after the annotation-generated code has injected the views, so refreshListView and
	 * listViewLayout are usable here.
	 */
	@AfterViews
	void init() {
		actionBar.setTitle("健康服务");

		refreshListView.setTag(TAG);
		mListView = refreshListView.getRefreshableView();

		inflater = getLayoutInflater();
		// Headers must be added before getCache installs the list adapter, because older Android
		// versions reject addHeaderView after setAdapter, and getCache also needs classifyGridView
		// from this step.
		initListHeader();

		topIndexViewTop = (LinearLayout) inflater.inflate(R.layout.top_index, null);
		TextView textView = (TextView) topIndexViewTop.findViewById(R.id.top_index_text);
		textView.setText("推荐服务");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		topIndexViewTop.setLayoutParams(params);

		// Cached data is shown first, so the screen has content before the network reply arrives.
		getCache();

		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The section title is the last header added, at position header count minus one.
				// Once it reaches the top of the list, the pinned copy is attached; scrolling back
				// above it detaches the copy.
				if (firstVisibleItem >= mListView.getHeaderViewsCount() - 1) {
					try {
						// addView throws if the copy already has a parent, and this happens on
						// every scroll callback after the first, so the exception is swallowed.
						listViewLayout.addView(topIndexViewTop);
					} catch (Exception e) {
						// 已添加时忽略
					}
				} else if (firstVisibleItem < mListView.getHeaderViewsCount() - 1) {
					listViewLayout.removeView(topIndexViewTop);
				}
			}
		});

		// Starts a pull-down refresh from code, which runs onPullDownToRefresh and so both network
		// requests.
		refreshListView.doPullRefreshing(true, 500);
	}

	/**
	 * Reads the cache under the same keys that the parse methods write, and turns the JSON into
	 * lists through Gson type tokens that keep the generic element type.
	 */
	private void getCache() {

		String classifyContent = recoverCache("http://api.health.example/2.0.5/AppService/Service/baseClassListclassType=10003pageSize=3");
		String guessLikeContent = recoverCache("http://api.health.example/2.0.5/AppService/Service/guessServiceProduct");

		classifyList = JsonUtil.jsonArrayToJava(classifyContent, new TypeToken<List<BaseClassify>>() {
		}.getType());
		if (classifyList == null) {
			// An empty list instead of null keeps the later clear and addAll calls in
			// parseGuessYouLike working when nothing has been cached yet.
			classifyList = new ArrayList<BaseClassify>();
		}

		guessLikeList = JsonUtil.jsonArrayToJava(guessLikeContent, new TypeToken<List<BaseService>>() {
		}.getType());
		if (guessLikeList == null) {
			guessLikeList = new ArrayList<BaseService>();
		}
		setServiceClassifyAdapter();
		setGuessLikeAdapter();

	}

	private void initListHeader() {

		LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.service_list_header, null);

		LinearLayout topIndexView = (LinearLayout) inflater.inflate(R.layout.top_index, null);
		TextView textView = (TextView) topIndexView.findViewById(R.id.top_index_text);
		textView.setText("推荐服务");

		classifyGridView = (NoScrollGridView) headerView.findViewById(R.id.service_main_classify);

		activityGridView = (NoScrollGridView) headerView.findViewById(R.id.service_main_activity);
		mListView.addHeaderView(headerView);
		mListView.addHeaderView(topIndexView);
		activityGridView.setAdapter(new ActivityGridAdapter(null));

		classifyGridView.setOnItemClickListener(this);
		activityGridView.setOnItemClickListener(this);
		mListView.setId(listview_id);
		mListView.setOnItemClickListener(this);
		// Loading more by scrolling or pulling up is turned off, so only pull-down refresh
		// triggers loads, and onPullUpToRefresh stays empty.
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getServiceClassify();
				getGuessYouLike(true);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

	}

	/**
	 * Always asks for the first page of ten. isRefresh tells parseGuessYouLike whether to drop the
	 * current rows before adding the new ones.
	 */
	private void getGuessYouLike(final boolean isRefresh) {

		RequestParams params = new RequestParams();
		params.put("pageSize", "10");
		params.put("pageNo", "1");

		HttpClient.get(ServiceMainActivity.this, "http://api.health.example/2.0.5/AppService/Service/guessServiceProduct", params, new HttpClient.HttpClientHandler(ServiceMainActivity.this) {

			@Override
			public void onSuccess(String content) {
				parseGuessYouLike(content, isRefresh);
			}

			@Override
			public void onFinish() {
				// Both refresh states are ended once the request is over, so the pull indicator
				// stops whether or not the reply parsed.
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				super.onFinish();
			}

		});
	}

	/**
	 * Only a result code of 1 changes the list. For any other reply the rows stay as they were,
	 * but the adapter is still notified. The whole merged list, not just the new page, is written
	 * to the cache.
	 */
	private void parseGuessYouLike(String content, boolean isRefresh) {

		GuessLikeResult result = JsonUtil.jsonObjToJava(content, GuessLikeResult.class);
		if (result != null && result.getResult() == 1) {
			if (isRefresh) {
				guessLikeList.clear();
			}
			List<BaseService> list = result.getData();

			if (list != null) {
				guessLikeList.addAll(list);
			}

			addCache("http://api.health.example/2.0.5/AppService/Service/guessServiceProduct", guessLikeList);

		}
		setGuessLikeAdapter();

	}

	private void setGuessLikeAdapter() {
		// The adapter is created once and attached on first call. Later calls only notify it,
		// since it reads guessLikeList directly.
		if (serviceListAdapter == null) {
			serviceListAdapter = new ServiceListAdapter();
			mListView.setAdapter(serviceListAdapter);
		} else {
			serviceListAdapter.notifyDataSetChanged();
		}
	}

	private void getServiceClassify() {
		RequestParams params = new RequestParams();
		params.put("classType", "10003");
		params.put("parentId", "0");
		params.put("pageSize", "3");
		HttpClient.get(ServiceMainActivity.this, "http://api.health.example/2.0.5/AppService/Service/baseClassList", params, new HttpClient.HttpClientHandler(ServiceMainActivity.this) {

			@Override
			public void onSuccess(String content) {
				parseServiceClassify(content);
			}
		});

	}

	/**
	 * A successful reply replaces the classifyList reference outright. The grid adapter reads the
	 * field itself, so notifying it is enough to show the new list.
	 */
	private void parseServiceClassify(String content) {
		ClassifyResult result = JsonUtil.jsonObjToJava(content, ClassifyResult.class);
		if (result != null && result.getResult() == 1) {
			classifyList = result.getData();
			addCache("http://api.health.example/2.0.5/AppService/Service/baseClassListclassType=10003pageSize=3", classifyList);
		}
		setServiceClassifyAdapter();
	}

	private void setServiceClassifyAdapter() {

		if (classifyAdapter == null) {
			classifyAdapter = new ClassifyGridAdapter();
			classifyGridView.setAdapter(classifyAdapter);
		} else {
			classifyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Built with a null list, so it shows two fixed promotional images at positions 0 and 1
	 * instead of real data.
	 */
	private class ActivityGridAdapter extends BaseAdapter {
		private List<Activity> activitieList;

		public ActivityGridAdapter(List<Activity> activitieList) {
			this.activitieList = activitieList;
		}

		@Override
		public int getCount() {
			// With no list supplied, the count is fixed at two cells.
			return activitieList != null ? activitieList.size() : 2;
		}

		@Override
		public Object getItem(int position) {
			return activitieList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.service_activity_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.activity_image);
			if (position == 0) {
				imageView.setImageResource(R.drawable.index_advert_img1);
			} else if (position == 1) {
				imageView.setImageResource(R.drawable.index_advert_img2);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image;
		TextView title;
		TextView provider;
		TextView price;
		TextView originalPrice;
		RelativeLayout distanceView;
	}

	private class ServiceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return guessLikeList != null ? guessLikeList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return guessLikeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.service_list_item, null);

				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.service_image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.provider = (TextView) convertView.findViewById(R.id.provider);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
				holder.distanceView = (RelativeLayout) convertView.findViewById(R.id.distance_view);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BaseService service = guessLikeList.get(position);
			// Resetting the picture first keeps a recycled row from keeping the previous service's
			// image.
			holder.image.setImageResource(R.drawable.picture3);
			holder.title.setText(service.getService_name());
			holder.provider.setText("由" + service.getPnick_name() + "提供");

			String marketPrice = service.getMarket_price();
			String servicePrice = service.getService_price();
			holder.price.setVisibility(View.VISIBLE);
			holder.originalPrice.setVisibility(View.VISIBLE);
			holder.distanceView.setVisibility(View.GONE);

			holder.price.setText("￥" + servicePrice);
			// The crossed-out original price appears only when it differs from the selling price.
			// For example, a service price of "99" and a market price of "129" show "￥99" and a
			// struck-through "￥129". Equal prices leave that field blank.
			if (!servicePrice.equals(marketPrice)) {
				holder.originalPrice.setText("￥" + marketPrice);
			} else {
				holder.originalPrice.setText("");
			}
			// OR-ing the strike-through flag into the current flags keeps the other paint flags,
			// and setting it again on a recycled row changes nothing.
			holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			UIUtils.loadListItemImage(ServiceMainActivity.this, service.getImg_url(), holder.image, mListView, R.drawable.loading_img);

			return convertView;
		}
	}

	private class ClassifyGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The grid is filled only when exactly three classifications are present, and then it
			// gets a fourth cell for More. With three items the count is 4 and position 3 is the
			// More cell. Any other size gives 0, so the grid is empty.
			return (classifyList != null && classifyList.size() == 3) ? classifyList.size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			// Position 3, the More cell, has no backing classification, so it returns null.
			return position < 3 ? classifyList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.circle_back_item, null);
			}
			LinearLayout itemView = (LinearLayout) convertView.findViewById(R.id.item_view);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.classify_image);
			TextView textView = (TextView) convertView.findViewById(R.id.classify_name);
			// The listener is set on the inner item view, so taps here open the next screen
			// directly rather than going through onItemClick.
			itemView.setPadding(0, Utils.dip2px(ServiceMainActivity.this, 16), 0, 0);
			imageView.setBackgroundResource(circleBack[position]);
			textView.setSingleLine();
			if (position < 3) {
				final BaseClassify classify = classifyList.get(position);
				UIUtils.loadListItemImage(ServiceMainActivity.this, classify.getPhoto_img(), imageView, classifyGridView, classifyIcons[position]);
				textView.setText(classify.getClass_name());
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("classify", classify);
						bundle.putSerializable("locationCity", locationCity);
						intentTo(ServiceListActivity_.class, bundle);
					}
				});
			} else {
				textView.setText("更多");
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("locationCity", locationCity);
						intentTo(ServiceMoreClassifyActivity_.class, bundle);
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Positions count the list headers too, so the header count is subtracted to index
	 * guessLikeList. With two headers, position 2 maps to suggestion 0. Positions that land on a
	 * header, or past the data, are ignored. Only clicks from the view given listview_id reach
	 * this branch.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {
		case listview_id:
			int index = position - mListView.getHeaderViewsCount();
			// 点击列表头部时没有对应的数据
			if (index < 0 || index >= guessLikeList.size()) {
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putString("serviceId", guessLikeList.get(index).getService_id());
			intentTo(ServiceDetailActivity_.class, bundle);
			break;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
