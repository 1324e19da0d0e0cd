/*
 * Shows the signed-in user's own public questions in a pull-to-refresh list that pages through a
 * remote endpoint 20 items at a time. On view setup the list is first filled from a cache stored
 * under a per-person key, and then a pull-down load starts after a 500 ms delay. Each successful
 * response is parsed into the shared questionList, which the adapter reads directly, and the whole
 * list is written back to the cache. pageIndex and hasMoreData carry paging state between loads.
 * Tapping a row opens the chat screen for that question's id.
 */
package com.solrilix.health.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.PublicQuestion;
import com.solrilix.health.bean.baseinfo.result.PublicQuestionResult;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 我的公共问答
 */
@EActivity(R.layout.activity_question)
public class PublicQuestionActivity
		extends BaseFragmentActivity {
	private static final String TAG = "PublicQuestionActivity";
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;
	@ViewById(R.id.private_ask_list)
	PullToRefreshListView refreshListView;
	@SystemService
	LayoutInflater inflater;
	private ListView mListView;
	private List<PublicQuestion> questionList;
	private QuestionAdapter adapter;
	/**
	 * Next page a pull-up requests. It becomes 2 after a successful refresh and then rises by one
	 * for each successful pull-up.
	 */
	private int pageIndex = 1;
	/**
	 * True only when the last page that returned data held 20 items. onFinish reads it to turn
	 * scroll loading on or off.
	 */
	private boolean hasMoreData = false;

	@AfterViews
	void init() {
		actionBar.setTitle("我的公共问答");
		refreshListView.setTag(TAG);
		// mListView must be set before getMyQuestionCache runs, because setQuestionAdapter
		// attaches the adapter to it.
		mListView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts from page 1, and parse clears the list because
				// isRefresh is true. pageIndex is reset only when that load succeeds.
				getMyQuestion(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyQuestion(false);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				PublicQuestion question = (PublicQuestion) adapter.getItem(position);
				PublicQuestionChatActivity_.intent(PublicQuestionActivity.this).extra("questionId", question
						.getQuestion_id()).extra("fromHistory", true).start();
			}
		});
		// The cached list fills the screen first, while the network refresh started next is still
		// in flight.
		getMyQuestionCache();
		refreshListView.doPullRefreshing(true, 500);
	}

	private void getMyQuestionCache() {
		String url = "http://api.healthqa.example/2.0.5/AppService/Question/loadQuestionList"
				+ "personId=" + UserUtil.getPersonId(this);
		String questionStr = recoverCache(url);
		questionList = JsonUtil.jsonArrayToJava(questionStr, new TypeToken<List<PublicQuestion>>() {
		}.getType());
		// When the conversion gives back null, an empty list replaces it so the adapter and parse
		// can always use questionList.
		if (questionList == null) {
			questionList = new ArrayList<PublicQuestion>();
		}
		setQuestionAdapter();
	}

	private void getMyQuestion(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		// A refresh always requests page 1. For example, after one successful refresh and one
		// successful pull-up, the next pull-up requests page 3.
		params.put("pageNo", "" + (isRefresh ? 1 : pageIndex));
		params.put("pageSize", "20");
		HttpClient.get(this, "https://api.healthqa.example/2.0.5/AppService/Question/loadQuestionList", params, new HttpClient
				.HttpClientHandler(this) {

			@Override
			public void onSuccess(String content) {
				parse(content, isRefresh);
			}

			@Override
			public void onFinish() {
				// Both indicators are reset whichever pull started the load.
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				// A failed load leaves hasMoreData at its previous value.
				refreshListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}

	private void parse(String content, boolean isRefresh) {
		PublicQuestionResult questionResult = JsonUtil.jsonObjToJava(content, PublicQuestionResult.class);
		// Only a result code of 1 changes the list, the paging and the cache. Any other response
		// only refreshes the adapter.
		if (questionResult != null && questionResult.getResult() == 1) {
			pageIndex = isRefresh ? 2 : pageIndex + 1;
			if (isRefresh) {
				questionList.clear();
			}
			// This local shadows the field, so this.questionList below is the shared list the
			// adapter reads.
			List<PublicQuestion> questionList = questionResult.getData();
			if (questionList != null) {
				this.questionList.addAll(questionList);
				String url = "http://api.healthqa.example/2.0.5/AppService/Question/loadQuestionList"
						+ "personId=" + UserUtil.getPersonId(this);
				// The whole accumulated list is cached, not just this page, so the cache holds
				// every page loaded since the last refresh.
				addCache(url, this.questionList);
				// A short page such as 13 items marks the end. A full page of 20 allows another
				// pull-up, which may then return an empty page.
				if (questionList.size() < 20) {
					hasMoreData = false;
				} else {
					hasMoreData = true;
				}
			}
		}
		setQuestionAdapter();
	}

	private void setQuestionAdapter() {
		if (adapter == null) {
			adapter = new QuestionAdapter();
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// This check runs after every update, so the empty view comes back if a refresh returns no
		// questions.
		if (adapter.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			TextView tv = ((TextView) emptyView.findViewById(R.id.empty_text));
			tv.setText("你还没有提问哟\n你可以找医生提问");
			tv
					.setCompoundDrawables(null, UIUtils.getDrawable(this, R.drawable
							.ask_img), null, null);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	private class QuestionAdapter
			extends BaseAdapter {
		@Override
		public int getCount() {
			return questionList != null ? questionList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return questionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated and its child views are looked up only once. Recycled rows reuse
			// them through the ViewHolder kept in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.question_history_item, null);
				holder = new ViewHolder();
				holder.statusColorView = convertView.findViewById(R.id.status_color);
				holder.departmentView = (TextView) convertView.findViewById(R.id.department);
				holder.statusView = (TextView) convertView.findViewById(R.id.status);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.timeView = (TextView) convertView.findViewById(R.id.add_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PublicQuestion question = questionList.get(position);
			holder.departmentView.setText(question.getQuestion_type_name());
			holder.statusView.setText(question.getStatus());
			holder.titleView.setText(question.getProblem());
			holder.timeView.setText(DateUtil.friendly_time(question.getAdd_time()));
			return convertView;
		}
	}

	private static class ViewHolder {
		View statusColorView;
		TextView departmentView;
		TextView statusView;
		TextView titleView;
		TextView timeView;
	}
}
