/*
 * Shows a paged, pull-to-refresh list of test categories with a footer grid of recommended tests.
 * A pull-down or the retry text requests page 1 and replaces the list; a pull-up requests
 * pageIndex and appends. Each successful category load then fetches up to four recommended topics
 * for the grid. Both lists are fields that the inner adapters read directly, so each parse updates
 * the field and then creates or notifies the adapter. Tapping a category or a topic opens the
 * matching activity with the object in a bundle.
 */
package com.solrilix.health.activity;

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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.record_topic)
public class TestMainActivity extends BaseActivity {

	private static final String TAG = "TestMainActivity";
	/**
	 * The next page a pull-up asks for. A refresh sets it to 2 and each parsed append adds 1.
	 */
	private int pageIndex = 1;
	/**
	 * Set to false once a page returns fewer than 20 items. onFinish uses it to switch
	 * scroll-loading off.
	 */
	private boolean hasMoreData = true;// 是否还有更多数据
	private List<TestClassify> testClassifyList = new ArrayList<TestClassify>();
	private List<TestTopic> recTestTopicList;
	private boolean hasLoadData = false;

	@ViewById(R.id.test_topic_list)
	PullToRefreshListView refreshListView;

	@ViewById(R.id.test_history)
	TextView testHistory;

	@ViewById(R.id.failure_text)
	TextView failureText;

	private ListView mListView;
	private TestClassifyAdapter classifyAdapter;
	/**
	 * Caches the row's child views so getView skips findViewById when a row is recycled.
	 */
	private static class TestClassifyViewHolder {
		ImageView imageView;
		TextView className;
		TextView classDesc;
		TextView classNum;
	}

	private NoScrollGridView mGridView;
	private RecTestAdapter recTestAdapter;
	public static final int REQUEST_CODE = 0;
	@SystemService
	LayoutInflater inflater;
	private int width;

	@AfterViews
	void init() {
		actionBar.setTitle("健康自测");
		refreshListView.setTag(TAG);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		mListView = refreshListView.getRefreshableView();
		// The grid exists only after this call, so the call must come before the mGridView
		// listener below.
		addFooterView();
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getTestClassfiy(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getTestClassfiy(false);
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row holding the grid sits at position getCount(). For example, with
				// 20 categories it is position 20, and clicks on it are ignored here.
				if (position >= classifyAdapter.getCount()) {
					return;
				}
				TestClassify testClassify = (TestClassify) classifyAdapter
						.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("testClassify", testClassify);
				intentTo(TestTopicActivity_.class, bundle);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TestTopic testTopic = (TestTopic) recTestAdapter
						.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("testTopic", testTopic);
				intentTo(TestAnswerActivity_.class, bundle);
			}
		});
		// The first load goes through the pull-down path, so it uses the same listener and
		// completion handling as a manual refresh.
		refreshListView.doPullRefreshing(true, 500);
	}

	@Click({R.id.test_history, R.id.failure_text })
	void click(View v) {
		switch (v.getId()) {
		case R.id.test_history:
			Bundle bundle = new Bundle();
			bundle.putString("typeId", "5");
			intentTo(RecordCalendarActivity_.class, bundle);
			break;
		case R.id.failure_text:
			// Retrying after a failure reuses the pull-down path and reloads page 1.
			refreshListView.doPullRefreshing(true, 0);
			break;
		}
	}

	public void setHistoryVisible(boolean visible) {
		if (visible) {
			testHistory.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's space in the layout, unlike GONE.
			testHistory.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		 // Assumes the superclass menu already has at least one item. The item shows only while a
		 // user is logged in.
		 menu.getItem(0).setTitle("历史").setVisible(UserUtil.isLogin(this));
		 return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.more) {
			Bundle bundle = new Bundle();
			bundle.putString("typeId", "5");
			intentTo(RecordCalendarActivity_.class, bundle);
		}
		return super.onOptionsItemSelected(item);
	}

	private void addFooterView() {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.test_recommend,  null);
		mGridView = (NoScrollGridView) layout.findViewById(R.id.test_rec);		
		mListView.addFooterView(layout);

	}

	private void getTestClassfiy(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		// A refresh always asks for page 1 whatever pageIndex holds. The page size of 20 matches
		// the threshold in parseData.
		params.add("pageNo", (isRefresh ? 1 : pageIndex) + "");
		params.add("pageSize", "20");
		HttpClient.get(this, "http://api.health-app.example/2.0.5/AppService/Service/loadAllExamTypeClassList", params, new HttpClient.HttpClientHandler(this) {

			@Override
			public void onSuccess(String content) {
				parseData(content, isRefresh);
				// The recommended request is sent after every successful page, pull-ups included.
				getRecTest();
			}

			@Override
			public void onFailure(Throwable error) {
				// The failure text appears only when no list has ever been shown; otherwise the
				// earlier items stay visible.
				if (classifyAdapter == null) {
					failureText.setVisibility(View.VISIBLE);
				}
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				// Runs after both success and failure, so both pull indicators stop. On failure
				// the hasMoreData value from the last parse stays in force.
				refreshListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}

	private void parseData(String content, boolean isRefresh) {
		TestClassfiyResult result = JsonUtil.jsonObjToJava(content,
				TestClassfiyResult.class);
		if (result != null) {
			// Example: a refresh clears the list, loads page 1 and sets pageIndex to 2. The next
			// pull-up asks for 2 and then sets 3. If parsing yields null, the list and pageIndex
			// stay unchanged.
			pageIndex = isRefresh ? 2 : pageIndex + 1;
			List<TestClassify> list = result.getData();
			if (isRefresh) {
				testClassifyList.clear();
			}
			// A full page of 20 means more may follow. If the last page holds exactly 20, one more
			// request returns fewer and sets this to false.
			if (list != null && list.size() >= 20) {
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
			if (list != null)
				testClassifyList.addAll(list);
		}
		// Runs even when the result is null, so the failure text is hidden after any successful
		// response.
		setClassifyAdapter();
	}


	private void setClassifyAdapter() {
		if (classifyAdapter == null) {
			classifyAdapter = new TestClassifyAdapter();
			mListView.setAdapter(classifyAdapter);
		} else {
			classifyAdapter.notifyDataSetChanged();
		}
		failureText.setVisibility(View.GONE);
	}

	private void getRecTest() {
		RequestParams params = new RequestParams();
		params.add("pageNo", "1");
		params.add("pageSize", "4");
		params.add("recommend", "true");
		HttpClient.get(this, "http://api.health-app.example/2.0.5/AppService/Service/loadAllExamTypeList", params,
				new HttpClient.HttpClientHandler(this) {

					@Override
					public void onSuccess(String content) {
						parseRecTest(content);
					}
				});
	}

	private void parseRecTest(String content) {
		TestTopicResult result = JsonUtil.jsonObjToJava(content,
				TestTopicResult.class);
		if (result != null) {
			// The grid's list is replaced as a whole, not appended to.
			recTestTopicList = result.getData();
			setRecTestAdapter();
		}
	}

	private void setRecTestAdapter() {
		if (recTestAdapter == null) {
			recTestAdapter = new RecTestAdapter();
			mGridView.setAdapter(recTestAdapter);
		} else {
			recTestAdapter.notifyDataSetChanged();
		}
	}

	private class TestClassifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// testClassifyList is never null, but this same null check matters in RecTestAdapter
			// before the first recommended response.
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
			TestClassifyViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.test_classfiy_item, null);
				holder = new TestClassifyViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.class_image);
				holder.className = (TextView) convertView
						.findViewById(R.id.class_name);
				holder.classDesc = (TextView) convertView
						.findViewById(R.id.class_desc);
				holder.classNum = (TextView) convertView
						.findViewById(R.id.class_num);
				convertView.setTag(holder);
			} else {
				holder = (TestClassifyViewHolder) convertView.getTag();
			}
			TestClassify testClassfiy = testClassifyList.get(position);
			UIUtils.loadListItemImage(TestMainActivity.this, testClassfiy.getPhoto_img(), holder.imageView, mListView, R.drawable.test_quwei_img);
			holder.className.setText(testClassfiy.getClass_name());
			holder.classDesc.setText(testClassfiy.getDescription());
			holder.classNum.setText(testClassfiy.getExam_count());
			return convertView;
		}

	}

	private class RecTestAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// recTestTopicList stays null until the first recommended response, so the grid shows
			// nothing until then.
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
			if (convertView == null) {
				// No holder here, so the image view is looked up on every call.
				convertView = inflater.inflate(R.layout.rec_test_item,null);
			}
			final TestTopic testTopic = recTestTopicList.get(position);
			RoundedImageView imageView = (RoundedImageView) convertView.findViewById(R.id.rec_topic_image);
			// The image fills the cell width, and its height is a quarter of the screen width. For
			// example, a 1080 px wide screen gives 270 px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, width / 4);
			imageView.setLayoutParams(layoutParams);
		    UIUtils.loadListItemImage(TestMainActivity.this, testTopic.getTitle_img(), imageView, mGridView, R.drawable.loading_img);
			return convertView;
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
