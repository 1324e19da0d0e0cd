/*
 * Shows a pull-to-refresh list of featured communities, with a rolling image banner and a search
 * box as headers and a horizontally paged grid of recommended communities as the footer. init
 * wires the listeners, builds the headers and footer, then fills every section from the local
 * cache. A pull-down fires three requests (banner, featured page of 5, recommended page of 100).
 * Each success handler rewrites its cache entry and re-renders only its own section. The featured
 * list drives the main adapter; the recommended list drives the footer grid and the search filter.
 * Tapping a list or grid item opens the community screen through the parent fragment, and tapping
 * a banner image opens a topic screen.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.activity.GroupListActivity_;
import com.solrilix.health.activity.TopicDetailsActivity_;
import com.solrilix.health.bean.baseinfo.Community;
import com.solrilix.health.bean.baseinfo.UrlString;
import com.solrilix.health.bean.baseinfo.result.CommunityResult;
import com.solrilix.health.bean.baseinfo.result.UrlStringResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.Utils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.CircularImage;
import com.solrilix.health.widget.HorizontalGridView;
import com.solrilix.health.widget.IndicatePager;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.fragment_rec_group_list)
public class RecommendGroupFragment extends BaseFragment {

	/**
	 * The inner ListView of this widget is kept in mListView and is the one that takes headers,
	 * footer and adapter.
	 */
	@ViewById(R.id.rec_group_list)
	PullToRefreshListView recommendCommunityListView;

	@ViewById(R.id.empty_view)
	LinearLayout emptyView;

	/**
	 * Rows pick a background from this array by position modulo its length, so each entry must be
	 * a string Color.parseColor accepts.
	 */
	@StringArrayRes(R.array.group_colors)
	protected String[] colors;
	private static final String TAG = "RecommendGroupFragment";

	/**
	 * getCache replaces this instance, and a refresh clears and refills the current one in place.
	 * The footer grid and getSearchData both read this field directly.
	 */
	private List<Community> recommendCommunityList = new ArrayList<Community>(); // 推荐圈子数据
	private List<Community> specialCommunityList = new ArrayList<Community>(); // 特别推荐圈子数据

	/**
	 * Stays null until the first setListAdapter call, so the text watcher and getSearchData check
	 * it before use.
	 */
	private RecommendCommunityAdapter adapter;

	private Activity activity;

	/**
	 * Lets the public no-argument getRecommendCommunity start a pull refresh once per fragment
	 * instance; later calls do nothing.
	 */
	private boolean hasLoadData = false;

	private ListView mListView;

	private HorizontalGridView horizontalGridView; // 更多的热门分类

	private LayoutInflater inflater;

	private IndicatePager mViewPager; // 顶部轮播图

	private EditText searchText;

	@AfterViews
	void init() {
		recommendCommunityListView.setTag(TAG);
		activity = getActivity();
		// Must be set before initListView runs, because the headers, footer and both list adapters
		// inflate through this field.
		inflater = getLayoutInflater();
		// 只取下拉刷新功能
		recommendCommunityListView.setScrollLoadEnabled(false);
		recommendCommunityListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The three requests run independently. Each one only redraws its own section, so
				// one failing leaves the cached content of the others in place.
				getRecommendCommunity(true);
				getSpecialCommunity(true);
				getBoutiqueTopic();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mListView = recommendCommunityListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// 位置需减去列表头的数量
				int index = position - mListView.getHeaderViewsCount();
				if (index < 0 || index >= adapter.getCount()) {
					return;
				}
				Community community = adapter.getData().get(index);
				bundle.putString("id", community.getCommunity_id());
				bundle.putString("name", community.getCommunity_name());
				bundle.putString("content", community.getDescription());
				bundle.putString("url", community.getPhoto_img());
				bundle.putBoolean("isTakePartIn", community.isHas_takepart_in());
				Intent intent = new Intent(activity, GroupListActivity_.class);
				intent.putExtras(bundle);
				// Starting from the parent fragment sends the result to the parent's
				// onActivityResult rather than this fragment's.
				getParentFragment().startActivityForResult(intent, 0);
			}
		});
		// Order matters: getCache calls setListAdapter, setRecommendCommunity and setTopPager,
		// which need mListView, horizontalGridView and mViewPager set up by initListView.
		initListView();
		getCache();
	}

	private void initListView() {
		// Inflated with no parent, so layout params are set by hand; the banner row is 120dp high
		// and the footer 220dp.
		LinearLayout loopImage = (LinearLayout) inflater.inflate(R.layout.group_special_carousel, null);
		mViewPager = (IndicatePager) loopImage.findViewById(R.id.indicatePager);
		loopImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(activity,120)));
		LinearLayout specialView = (LinearLayout) inflater.inflate(R.layout.group_special_search, null);
		searchText = (EditText) specialView.findViewById(R.id.search_text);
		LinearLayout moreView = (LinearLayout) inflater.inflate(R.layout.group_special_guess, null);
		moreView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(activity,220)));
		horizontalGridView = (HorizontalGridView) moreView.findViewById(R.id.guess);
		// Headers and footer are added before setListAdapter at the end of this method, keeping
		// the add-before-setAdapter order that older ListView versions require.
		mListView.addHeaderView(loopImage);
		mListView.addHeaderView(specialView);
		mListView.addFooterView(moreView);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text shows matches from the recommended list. Clearing the box
				// puts the featured list back.
				if (s.length() > 0) {
					getSearchData(s.toString());
				} else {
					if (adapter != null) {
						adapter.setData(specialCommunityList);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		setListAdapter();
	}

	/**
	 * 设置顶部轮播图
	 * 
	 * @param list
	 */
	private void setTopPager(List<UrlString> list) {
		// A null or empty list hides the banner rather than giving the pager an adapter with no
		// pages.
		if (list != null && list.size() > 0) {
			mViewPager.setVisibility(View.VISIBLE);
			mViewPager.setInfinitiRoll(true);
			mViewPager.setViewPagerAdapter(new ImagePagerAdapter(list));
			mViewPager.getIndicateView().setGravity(Gravity.RIGHT);
			mViewPager.startRoll();
		} else {
			mViewPager.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置推荐圈子列表
	 * 
	 * @param list
	 */
	private void setRecommendCommunity(List<Community> list) {
		// The grid adapter reads recommendCommunityList itself; the argument only decides whether
		// the grid is shown.
		if (list != null && list.size() != 0) {
			horizontalGridView.setVisibility(View.VISIBLE);
			horizontalGridView.setIndicatorRes(R.drawable.point_gary, R.drawable.point_a);
			horizontalGridView.setAdapter(new MoreClssifyAdapter());
		} else {
			horizontalGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * 搜索匹配数据
	 * 
	 * @param key
	 */
	private void getSearchData(String key) {
		// Matching is a case-sensitive substring test. For example, key "run" matches "Fun run"
		// but not "Running club", because of the capital R.
		List<Community> list = new ArrayList<Community>();
		Community community;
		String name;
		for (int i = 0; i < recommendCommunityList.size(); i++) {
			community = recommendCommunityList.get(i);
			name = community.getCommunity_name();
			if (name.contains(key)) {
				list.add(community);
			}
		}
		if (adapter != null) {
			// Gives the adapter a fresh list, so specialCommunityList is left untouched and can be
			// restored when the box is cleared.
			adapter.setData(list);
		}
	}

	/**
	 * 初始化本地缓存数据
	 */
	private void getCache() {
		// 获取缓存里的数据
		String cacheTotalData;
		// Cache keys are request URLs. The featured key ends in "5" for its page size, and the
		// banner key has its parameter name and value appended. A cache that parses to null
		// becomes an empty list.
		cacheTotalData = recoverCache("http://api.service.example/2.0.5/AppService/Service/loadRecommendCommunityList5");
		specialCommunityList = JsonUtil.jsonArrayToJava(cacheTotalData, new TypeToken<List<Community>>() {
		}.getType());
		if (specialCommunityList == null) {
			specialCommunityList = new ArrayList<Community>();
		}
		// Creates the adapter on the first call, or points the existing one at the new list
		// instance assigned just above.
		setListAdapter();
		cacheTotalData = recoverCache("http://api.service.example/2.0.5/AppService/Service/loadRecommendCommunityList");
		recommendCommunityList = JsonUtil.jsonArrayToJava(cacheTotalData, new TypeToken<List<Community>>() {
		}.getType());
		if (recommendCommunityList == null) {
			recommendCommunityList = new ArrayList<Community>();
		}
		setRecommendCommunity(recommendCommunityList);
		cacheTotalData = recoverCache("http://api.service.example/2.0.5/AppService/Service/loadAdverImgListadverPosId16");
		List<UrlString> list = JsonUtil.jsonArrayToJava(cacheTotalData, new TypeToken<List<UrlString>>() {
		}.getType());
		// A null list from an empty cache reaches setTopPager, which hides the banner.
		setTopPager(list);
	}

	/**
	 * 首次调用时触发刷新
	 */
	public void getRecommendCommunity() {
		if (!hasLoadData) {
			// Starts the list's pull-down refresh flow, which ends in the three requests set up in
			// init.
			recommendCommunityListView.doPullRefreshing(true, 500);
		}
		hasLoadData = true;
	}

	/**
	 * 刷新圈子列表
	 */
	public void refresh() {
		recommendCommunityListView.doPullRefreshing(true, 500);
	}

	/**
	 * 加载精选推荐图片
	 */
	private void getBoutiqueTopic() {
		RequestParams params = new RequestParams();
		// The same position id 16 is part of the banner's cache key, so request and cache stay
		// paired.
		params.put("adverPosId", "16");
		HttpClient.get(activity, "http://api.service.example/2.0.5/AppService/Service/loadAdverImgList", params, new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				UrlStringResult boutiqueRecommendResult = JsonUtil.jsonObjToJava(content, UrlStringResult.class);
				if (boutiqueRecommendResult != null) {
					// Only result 1 updates the cache and banner; any other result or unparseable
					// reply leaves the cached banner showing.
					if (boutiqueRecommendResult.getResult() == 1) {
						List<UrlString> list = boutiqueRecommendResult.getData();
						addCache("http://api.service.example/2.0.5/AppService/Service/loadAdverImgListadverPosId16", list);
						setTopPager(list);
					}
				}
			}
		});
	}

	/**
	 * 加载推荐圈子数据
	 * 
	 */
	private void getRecommendCommunity(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("pageNo", "1");
		params.put("pageSize", "100");
		// Asks for one page of up to 100 communities. The same endpoint, with page size 5,
		// supplies the featured list.
		HttpClient.get(activity, "http://api.service.example/2.0.5/AppService/Service/loadRecommendCommunityList", params, new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				parseRecommendCommunityData(content, isRefresh);
			}

			@Override
			public void onFinish() {
				// Both community requests stop the refresh indicator here, so it ends when the
				// first of the two reaches onFinish; the banner request never touches it.
				recommendCommunityListView.onPullDownRefreshComplete();
				recommendCommunityListView.onPullUpRefreshComplete();
				super.onFinish();
			}
		});
	}

	/**
	 * 解析推荐圈子数据
	 */
	private void parseRecommendCommunityData(String content, boolean isRefresh) {
		CommunityResult communityResult = JsonUtil.jsonObjToJava(content, CommunityResult.class);
		if (communityResult != null) {
			// Result 0 shows the server message and keeps the old list. Any other value counts as
			// success.
			if (communityResult.getResult() == 0) {
				showToast(communityResult.getMessage());
			} else {
				if (isRefresh) {
					// Cleared in place rather than replaced, so the grid adapter, which reads this
					// field, sees the new contents.
					recommendCommunityList.clear();
				}
				List<Community> list = communityResult.getData();
				if (list != null) {
					recommendCommunityList.addAll(list);
				}
				// Caches the whole accumulated list, which with isRefresh true is just this page.
				addCache("http://api.service.example/2.0.5/AppService/Service/loadRecommendCommunityList", recommendCommunityList);
			}
		}
		// Runs even when the reply failed to parse, redrawing the grid from whatever data is
		// current.
		setRecommendCommunity(recommendCommunityList);
	}

	/**
	 * 加载精选推荐圈子数据
	 * 
	 */
	private void getSpecialCommunity(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("pageNo", "1");
		params.put("pageSize", "5");
		HttpClient.get(activity, "http://api.service.example/2.0.5/AppService/Service/loadRecommendCommunityList", params, new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				parseSpecialCommunityData(content, isRefresh);
			}

			@Override
			public void onFinish() {
				recommendCommunityListView.onPullDownRefreshComplete();
				recommendCommunityListView.onPullUpRefreshComplete();
				super.onFinish();
			}
		});
	}

	/**
	 * 解析精选推荐圈子数据
	 */
	private void parseSpecialCommunityData(String content, boolean isRefresh) {
		CommunityResult communityResult = JsonUtil.jsonObjToJava(content, CommunityResult.class);
		if (communityResult != null) {
			if (communityResult.getResult() == 0) {
				showToast(communityResult.getMessage());
			} else {
				if (isRefresh) {
					specialCommunityList.clear();
				}
				List<Community> list = communityResult.getData();
				if (list != null) {
					specialCommunityList.addAll(list);
				}
				addCache("http://api.service.example/2.0.5/AppService/Service/loadRecommendCommunityList5", specialCommunityList);
			}
		}
		// Rebinding to specialCommunityList also drops any search filter that was showing.
		setListAdapter();
	}

	private void setListAdapter() {
		if (adapter == null) {
			adapter = new RecommendCommunityAdapter(specialCommunityList);
			mListView.setAdapter(adapter);
		} else {
			adapter.setData(specialCommunityList);
		}
		// The empty view tracks the adapter count, so it appears while the featured list is empty.
		if (adapter.getCount() == 0) {
			getEmptyView().setVisibility(View.VISIBLE);
		} else {
			getEmptyView().setVisibility(View.GONE);
		}
	}

	private LinearLayout getEmptyView() {
		// The message text is set again on each call, so the layout's own text is always replaced.
		TextView tv = (TextView) emptyView.findViewById(R.id.empty_text);
		tv.setText("没有找到推荐的圈子");
		return emptyView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class RecommendCommunityAdapter extends BaseAdapter {

		private List<Community> list;

		public RecommendCommunityAdapter(List<Community> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows instead of throwing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per inflated row and stored in the tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.group_list_item, null);
				holder = new ViewHolder();
				holder.itemView = (LinearLayout) convertView.findViewById(R.id.group_item_view);
				holder.groupIcon = (CircularImage) convertView.findViewById(R.id.group_item_icon);
				holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
				holder.groupContent = (TextView) convertView.findViewById(R.id.group_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Community community = list.get(position);
			// With three colours, position 4 uses colors[1] (4 % 3 = 1).
			holder.itemView.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
			holder.groupName.setText(community.getCommunity_name());
			holder.groupContent.setText(community.getDescription());

			// Resetting to the default icon first keeps a recycled row from showing the previous
			// community's picture while the new image loads.
			holder.groupIcon.setImageResource(R.drawable.group_icon);
			UIUtils.loadListItemImage(activity, community.getPhoto_img(), holder.groupIcon, recommendCommunityListView,
					R.drawable.loading_img);
			return convertView;
		}

		public List<Community> getData() {
			return list;
		}

		public void setData(List<Community> list) {
			this.list = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * 更多分类的适配器
	 * 
	 */
	private class MoreClssifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts the fragment's recommended list directly, so a new adapter built in
			// setRecommendCommunity shows its current size.
			return recommendCommunityList != null ? recommendCommunityList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return recommendCommunityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.group_special_guess_item, null);
			}

			CircularImage imageView = (CircularImage) convertView.findViewById(R.id.image);
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			// Padding of 4dp is converted to pixels and applied on every bind, on new and recycled
			// cells alike.
			int padding = Utils.dip2px(activity, 4);
			imageView.setPadding(padding, padding, padding, padding);
			textView.setSingleLine();
			Community community = recommendCommunityList.get(position);
			textView.setText(community.getCommunity_name());
			
			imageView.setBackgroundResource(R.color.transparent);
			UIUtils.loadListItemImage(activity, community.getPhoto_img(), imageView, horizontalGridView, R.drawable.loading_img);
			
			// A new listener is set on each bind and captures this position; it reads the list
			// again at click time.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Community community = recommendCommunityList.get(position);
					bundle.putString("id", community.getCommunity_id());
					bundle.putString("name", community.getCommunity_name());
					bundle.putString("content", community.getDescription());
					bundle.putString("url", community.getPhoto_img());
					bundle.putBoolean("isTakePartIn", community.isHas_takepart_in());
					Intent intent = new Intent(activity, GroupListActivity_.class);
					intent.putExtras(bundle);
					getParentFragment().startActivityForResult(intent, 0);
				}
			});
			return convertView;
		}
	}

	/**
	 * 图片轮训adapter
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<UrlString> urlList;

		public ImagePagerAdapter(List<UrlString> urlList) {
			this.urlList = urlList;
		}

		@Override
		public int getCount() {
			// setTopPager only builds this adapter for a non-empty list, so urlList is not null
			// here.
			return urlList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so matching is by
			// identity.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final UrlString urlString = urlList.get(position);
			UIUtils.loadListItemImage(activity, urlString.getImg(), imageView, mViewPager, R.drawable.loading_img);
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The banner's link URL is passed to the topic screen under the "talkId" key.
					String url = urlString.getLink_url();
					bundle.putString("talkId", url);
					intentTo(TopicDetailsActivity_.class, bundle);
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView in instantiateItem, so pages that leave the pager's window are
			// released.
			container.removeView((View) object);
		}
	}

	/**
	 * Holds one list row's views, filled once when the row is inflated and read back from the view
	 * tag.
	 */
	private static class ViewHolder {
		LinearLayout itemView;
		CircularImage groupIcon;
		TextView groupName;
		TextView groupContent;
	}

}
