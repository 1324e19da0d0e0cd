/*
 * Shows a paged list of messages whose type comes from the "type" intent extra. A pull-down
 * gesture reloads page 1 and a pull-up gesture appends the next page. Both gestures go through
 * getNewsList, which asks for 20 items at a time. parse merges each successful reply into the
 * shared newsList and updates pageIndex and hasMoreData. The request's onFinish then closes the
 * refresh indicators and turns scroll loading on or off from hasMoreData. setAdapter builds the
 * adapter once, refreshes it after that, and shows or hides the empty view.
 */
package com.solrilix.health.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.News;
import com.solrilix.health.bean.baseinfo.result.NewsResult;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.CircularImage;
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
 * 消息列表
 */
@EActivity(R.layout.activity_news_list)
public class NewsListActivity extends BaseActivity {
	
	@ViewById(R.id.news_list)
	PullToRefreshListView mRefreshListView;
	
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;
	
	@SystemService
	LayoutInflater inflater;
	
	private ListView mListView;
	private NewsAdapter adapter;
	
	private List<News> newsList = new ArrayList<News>();
	
	private String type;
	/**
	 * The next page a pull-up gesture asks for. A refresh always asks for page 1 and then sets
	 * this to 2, and each successful pull-up adds one: refresh gives 2, then pull-up asks for page
	 * 2 and sets it to 3.
	 */
	private int pageIndex = 1;
	/**
	 * Set only by a successful parse: true when that reply held at least 20 items. It is read in
	 * onFinish to decide whether scroll loading stays on.
	 */
	private boolean hasMoreData = false;
	
	@AfterViews
	void init() {
		mListView = mRefreshListView.getRefreshableView();
		// Sent as msgType on every request, so the list shows only messages of this type.
		type = getIntent().getExtras().getString("type");
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewsList(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewsList(false);
			}
		});
		// Starts a pull-down refresh when the screen opens, passing 500 as the second argument. No
		// other call here loads the first page.
		mRefreshListView.doPullRefreshing(true, 500);
	}

	private void getNewsList(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("msgType", type);
		// A refresh ignores pageIndex and always asks for page 1.
		params.put("pageNo",  "" + (isRefresh ? 1 : pageIndex));
		// Must match the 20 in parse: a reply this size is what marks that more pages may exist.
		params.put("pageSize", "20");
		HttpClient.get(this, "http://api.healthapp.example/2.0.5/AppService/Service/loadAllMsgList", params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				parse(content, isRefresh);
			}
			@Override
			public void onFinish() {
				// Both indicators are closed whichever gesture started the request. If parse did
				// not run or did not succeed, hasMoreData keeps its previous value here.
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				mRefreshListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}
	
	private void parse(String content, boolean isRefresh) {
		// When the reply does not parse, or its result code is not 1, the list stays as it was.
		// setAdapter still runs so the screen matches the current list.
		NewsResult result = JsonUtil.jsonObjToJava(content, NewsResult.class);
		if (result != null) {
			if (result.getResult() == 1) {
				if (isRefresh) {
					// Only a refresh clears the list; a pull-up appends to what is already shown.
					newsList.clear();
				}
				// After a refresh the next pull-up asks for page 2; after a pull-up that fetched
				// page n, the next asks for n+1.
				pageIndex = isRefresh ? 2 : pageIndex + 1;
				List<News> list = result.getData();
				if (list != null) {
					newsList.addAll(list);
				}
				// For example, 20 items gives true and 7 items gives false, and so does a null
				// list. A last page of exactly 20 still allows one more pull-up, which then comes
				// back short.
				if (list != null && list.size() >= 20) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}
		}
		setAdapter();
	}
	
	private void setAdapter() {
		// The adapter is created on the first parse and reads newsList directly. Later changes
		// only need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new NewsAdapter();
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Checked after every parse, so a refresh that returns nothing shows the empty view and
		// its text.
		if (adapter.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			((TextView)emptyView.findViewById(R.id.empty_text)).setText("没有最新消息");
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Has no data of its own; count, items and rows all come from the activity's newsList.
	 */
	private class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsList != null ? newsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled rows. A new row has its four child views looked up once and kept in
			// a ViewHolder stored as the view tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_item, null);
				holder = new ViewHolder();
				holder.image = (CircularImage)convertView.findViewById(R.id.news_icon);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.content = (TextView)convertView.findViewById(R.id.content);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			News news = newsList.get(position);
			// The image is reset to the default head first, so a reused row never keeps the
			// previous row's photo. UIUtils.loadListItemImage gets the list and the same default.
			holder.image.setImageResource(R.drawable.default_head);
			UIUtils.loadListItemImage(NewsListActivity.this,
					news.getSend_person_photo(), holder.image, mListView, R.drawable.default_head);
			holder.title.setText(news.getSend_pnick_name());
			// The send time is shown in the format DateUtil.friendly_time returns, not as the raw
			// value.
			holder.time.setText(DateUtil.friendly_time(news.getSend_time()));
			holder.content.setText(news.getMsg_content());
			return convertView;
		}
		
	}
	
	/**
	 * Caches the row's child views so getView does not look them up on every reuse.
	 */
	private static class ViewHolder {
		CircularImage image;
		TextView title;
		TextView content;
		TextView time;
	}

}
