/*
 * Shows a pull-to-refresh list of test categories, loaded page by page from a web service, with a
 * grid of recommended tests attached as the list's footer. Pulling down or tapping the failure
 * text reloads page 1, and pulling up requests the page held in pageIndex. Each successful
 * category response then starts a second request for four recommended tests. Both adapters read
 * the fragment's own lists, so parseData and parseRecTest change those lists and then create or
 * notify the adapter. loadTestClassfiy starts the first load, tapping a category opens its topic
 * list, and tapping a recommendation opens the answer screen.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.archives.RecordCalendarActivity_;
import com.solrilix.health.activity.archives.TestAnswerActivity_;
import com.solrilix.health.activity.archives.TestTopicActivity_;
import com.solrilix.health.bean.baseinfo.TestClassify;
import com.solrilix.health.bean.baseinfo.TestTopic;
import com.solrilix.health.bean.baseinfo.result.TestClassfiyResult;
import com.solrilix.health.bean.baseinfo.result.TestTopicResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.NoScrollGridView;
import com.solrilix.health.widget.RoundedImageView;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.record_topic)
public class TestMainFragment extends BaseFragment{

	private static final String TAG = "TestTopicFragment";
	@ViewById(R.id.test_topic_list)
	PullToRefreshListView refreshListView;
	@ViewById(R.id.failure_text)
	TextView failureText;
	@ViewById(R.id.test_history)
	TextView testHistory;
	private NoScrollGridView mGridView;
	private  ListView mListView;
	
	private List<TestClassify> testClassifyList = new ArrayList<TestClassify>();
	@SystemService
	LayoutInflater inflater;
	
	private Activity activity;

	private int width;

	/**
	 * Guards loadTestClassfiy so the automatic first refresh runs at most once per fragment
	 * instance.
	 */
	private boolean hasLoadData = false;
	public static final int REQUEST_CODE  = 0;
	/**
	 * Next page number to request on pull-up; parseData sets it to 2 after a refresh and adds 1
	 * after each parsed load-more.
	 */
	private int pageIndex = 1;

	/**
	 * Read in onFinish to decide whether scroll-to-load stays enabled; a failed request leaves the
	 * previous value in place.
	 */
	private boolean hasMoreData = true;	
	
	private TestClassifyAdapter classifyAdapter;
	private RecTestAdapter recTestAdapter;
	private List<TestTopic> recTestTopicList;
	
	@AfterViews
	void init(){
		refreshListView.setTag(TAG);
		
		activity = getActivity();
		
		DisplayMetrics dm = new DisplayMetrics();//获取当前屏幕信息
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Kept for RecTestAdapter, which makes each recommended image a quarter of the screen
		// width tall.
		width = dm.widthPixels;
		
		mListView = refreshListView.getRefreshableView();
		// Must run before the grid listener below, because addFooterView is what assigns
		// mGridView.
		addFooterView();
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getTestClassfiy(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTestClassfiy(false);
				
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer grid row reports a position just past the last category (position 20
				// when there are 20 categories), so such clicks are ignored.
				if (position >= classifyAdapter.getCount()) {
					return;
				}
				TestClassify testClassify = (TestClassify) classifyAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("testClassify", testClassify);
				intentTo(TestTopicActivity_.class, bundle);
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				TestTopic testTopic = (TestTopic) recTestAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("testTopic", testTopic);
				intentTo(TestAnswerActivity_.class, bundle);
			}
		});
		// The history link is shown only to a logged-in user; setHistoryVisible is public so the
		// visibility can be changed again later.
		setHistoryVisible(UserUtil.isLogin(activity));
	}
	
	@Click({R.id.failure_text, R.id.test_history})
	void click(View v){
		switch (v.getId()) {
		case R.id.test_history:		
			Bundle bundle = new Bundle();
			bundle.putString("typeId","5");
			intentTo(RecordCalendarActivity_.class, bundle);
			break;
		case R.id.failure_text:
			// Retries through the same pull-down path a user gesture takes, with no delay, so page
			// 1 is reloaded.
			refreshListView.doPullRefreshing(true, 0);
			break;
		}
	}
	
	public void setHistoryVisible(boolean visible){
		if(visible){
			testHistory.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the link's space in the layout.
			testHistory.setVisibility(View.INVISIBLE);
		}
	}
	
	/** 推荐测试的网格作为列表的底部视图 */
	private void addFooterView() {
		LinearLayout footView = (LinearLayout) inflater.inflate(R.layout.test_recommend, null);
		mGridView = (NoScrollGridView)footView.findViewById(R.id.test_rec);
		mListView.addFooterView(footView);
	}
	
	public void loadTestClassfiy() {
		if (!hasLoadData) {
				// Starts a pull-down refresh after a 500 ms delay; the flag is set even if this
				// was already called.
				refreshListView.doPullRefreshing(true,500);
			}
		hasLoadData = true;
	}
	
	private void getTestClassfiy(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		// A refresh always asks for page 1, while pull-up asks for pageIndex: after a refresh it
		// is 2, and the next load-more asks for 3.
		params.add("pageNo", (isRefresh ? 1 : pageIndex) + "");
		params.add("pageSize", 20+"");
		HttpClient.get(activity, "http://api.sample-host.example/2.0.5/AppService/Service/loadAllExamTypeClassList", params, new HttpClient.HttpClientHandler(activity) {
			
			@Override
			public void onSuccess(String content) {
				parseData(content, isRefresh);
				// Recommendations are fetched again after every successful category response,
				// including load-more pages.
				getRecTest();
			}
			
			@Override
			public void onFailure(Throwable error) {
				// The failure text appears only while no category list has been shown yet; once
				// the adapter exists, the old rows stay visible.
				if (classifyAdapter == null) {
					failureText.setVisibility(View.VISIBLE);
				}
				super.onFailure(error);
			}
			
			@Override
			public void onFinish() {
				// Both completions are signalled because either direction may have started this
				// request.
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				refreshListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}

	private void parseData(String content, boolean isRefresh) {
		TestClassfiyResult result = JsonUtil.jsonObjToJava(content, TestClassfiyResult.class);
		
		if(result != null){
			// Only a parsed response moves the page counter, and it moves even when the data list
			// is null.
			pageIndex = isRefresh ? 2 : pageIndex + 1;
			List<TestClassify> list = result.getData();
			// On refresh the old rows are cleared first so page 1 replaces the list instead of
			// being appended.
			if(isRefresh){
				testClassifyList.clear();
			}
			// 返回满页时认为还有更多数据
			if (list != null && list.size() >= 20) {
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
			if(list != null)
				testClassifyList.addAll(list);
		}
		// Runs even when parsing fails, so the failure text is hidden and an adapter exists even
		// if the list is empty.
		setClassifyAdapter();
	}
	
	private void setClassifyAdapter(){
		// The adapter is created once; later responses only notify it because it reads
		// testClassifyList directly.
		if(classifyAdapter == null){
			classifyAdapter = new TestClassifyAdapter();
			mListView.setAdapter(classifyAdapter);
		}else {
			classifyAdapter.notifyDataSetChanged();
		}
		failureText.setVisibility(View.GONE);
	}
	
	private void getRecTest() {
		RequestParams params = new RequestParams();
		params.add("pageNo", 1 + "");
		params.add("pageSize", 4+"");
		// Always page 1 with four recommended items, so the grid is replaced rather than paged.
		params.add("recommend", "true");
		HttpClient.get(activity, "http://api.sample-host.example/2.0.5/AppService/Service/loadAllExamTypeList", params, new HttpClient.HttpClientHandler(activity) {
			
			@Override
			public void onSuccess(String content) {
				parseRecTest(content);
			}			
		});
	}
	private void parseRecTest(String content) {
		TestTopicResult result = JsonUtil.jsonObjToJava(content, TestTopicResult.class);
		
		if(result != null){
			// Replaces the list reference; RecTestAdapter reads this field on every call, so a
			// notify is enough.
			recTestTopicList = result.getData();
			setRecTestAdapter();
		}
	}
	
	
	private void setRecTestAdapter(){
		if(recTestAdapter == null){
			recTestAdapter = new RecTestAdapter();
			mGridView.setAdapter(recTestAdapter);
		}else {
			recTestAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
	
		super.onDestroy();
	}
	
	private class TestClassifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return testClassifyList != null ? testClassifyList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return testClassifyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			TestClassifyViewHolder viewHolder;
			
			// Rows are recycled: the holder stored in the tag saves repeating the four
			// findViewById lookups.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.test_classfiy_item, null);
				viewHolder = new TestClassifyViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.class_image);
				viewHolder.className = (TextView) convertView.findViewById(R.id.class_name);
				viewHolder.classDesc = (TextView) convertView.findViewById(R.id.class_desc);
				viewHolder.classNum = (TextView) convertView.findViewById(R.id.class_num);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (TestClassifyViewHolder) convertView.getTag();
			}
			
			TestClassify testClassfiy = testClassifyList.get(position);
			
			// Loads the category photo with a placeholder drawable, passing the list so the helper
			// can relate loading to it.
			UIUtils.loadListItemImage(activity, testClassfiy.getPhoto_img(), viewHolder.imageView, mListView, R.drawable.test_quwei_img);
			viewHolder.className.setText(testClassfiy.getClass_name());
			viewHolder.classDesc.setText(testClassfiy.getDescription());
			viewHolder.classNum.setText(testClassfiy.getExam_count());
			
			return convertView;
		}
		
	}
	
	private static class TestClassifyViewHolder {
		
		ImageView imageView;
		TextView className;
		TextView classDesc;
		TextView classNum;
		
	}
	private class RecTestAdapter  extends BaseAdapter{

		@Override
		public int getCount() {
			return recTestTopicList != null ? recTestTopicList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return recTestTopicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView == null){
				// No holder here, so the image view is looked up again on every bind.
				convertView = inflater.inflate(R.layout.rec_test_item, null);
			}
			TestTopic testTopic = recTestTopicList.get(position);	
			RoundedImageView img = (RoundedImageView) convertView.findViewById(R.id.rec_topic_image);
		
			// Width fills the cell and height is a quarter of the screen width: 1080 px wide gives
			// 270 px tall.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, width/4);
			img.setLayoutParams(layoutParams);
		
			UIUtils.loadListItemImage(activity, testTopic.getTitle_img(), img, mGridView, R.drawable.loading_img);
			return convertView;
		}
		
	}
	
}
