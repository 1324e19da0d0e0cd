/*
 * Shows recommended stewards in a paged pull-to-refresh list and lets the user follow or unfollow
 * each one. init restores the last cached list, attaches the adapter and starts a pull-down
 * refresh. getRecSteward then fetches page 1 to replace the list or pageIndex to add to it.
 * parseMyGroupData updates stewards, pageIndex, the cache and hasMoreData, and the request's
 * onFinish uses hasMoreData to turn scroll loading on or off. AttentionClick changes a steward's
 * follow state on the server and reports the change to the host StewardActivity_.
 */
package com.solrilix.health.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.activity.PersonCenterActivity_;
import com.solrilix.health.activity.StewardActivity_;
import com.solrilix.health.bean.baseinfo.Steward;
import com.solrilix.health.bean.baseinfo.result.StewardResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.solrilix.health.widget.CircularImage;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.layout_only_list)
public class RecStewardFragment extends BaseFragment {
	private static final String TAG = "RecStewardFragment";

	/**
	 * Not null once init has run: it holds the cached list or a new empty list.
	 */
	private List<Steward> stewards;
	@ViewById(R.id.list)
	PullToRefreshListView mRefreshListView;
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;
	private RecStewardAdapter adapter;
	private FragmentActivity activity;
	/**
	 * The page a pull-up asks for; a refresh sets it to 2 and each later load-more adds one.
	 */
	private int pageIndex;
	/**
	 * Set from the size of the latest page; onFinish passes it to setScrollLoadEnabled so pull-up
	 * stops when no more data is expected.
	 */
	private boolean hasMoreData = false;

	@AfterViews
	void init() {
		activity = getActivity();
		mRefreshListView.setTag(TAG);
		mRefreshListView.setScrollLoadEnabled(true);
		mRefreshListView.setFadingEdgeLength(0);
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getRecSteward(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getRecSteward(false);
					}
				});

		String url = "http://api.service.example/2.0.5/AppService/Service/loadRecommandMasterList";
		// The cache is keyed by the endpoint address, so the last saved list shows before the
		// network answers; an unparsable or missing cache gives an empty list.
		String json = recoverCache(url);
		stewards = JsonUtil.jsonArrayToJava(json,
				new TypeToken<List<Steward>>() {
				}.getType());
		if (stewards == null) {
			stewards = new ArrayList<Steward>();
		}

		setRecStewardAdapter();
		mRefreshListView.doPullRefreshing(true, 500);
	}

	protected void getRecSteward(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		// A refresh always asks for page 1, whatever pageIndex holds.
		params.put("pageNo", (isRefresh ? 1 : pageIndex) + "");
		params.put("pageSize", "20");

		HttpClient.get(activity, "http://api.service.example/2.0.5/AppService/Service/loadRecommandMasterList", params,
				new HttpClient.HttpClientHandler(activity) {
					@Override
					public void onSuccess(String content) {
						parseMyGroupData(content, isRefresh);
					}

					@Override
					public void onFinish() {
						// Both completion calls run because this one handler serves both pull-down
						// and pull-up requests.
						mRefreshListView.onPullDownRefreshComplete();
						mRefreshListView.onPullUpRefreshComplete();
						mRefreshListView.setScrollLoadEnabled(hasMoreData);
						super.onFinish();
					}
				});
	}

	private void parseMyGroupData(String content, boolean isRefresh) {
		StewardResult result = JsonUtil.jsonObjToJava(content,
				StewardResult.class);
		if (result != null) {
			if (result.getResult() == 0) { // 提示
				showToast(result.getMessage());
			} else {
				// Any code other than 0 counts as success; for example a refresh sets pageIndex to
				// 2, and the next load-more asks for page 2 and then sets it to 3.
				pageIndex = isRefresh ? 2 : pageIndex + 1;
				if (isRefresh) {
					stewards.clear();
				}

				List<Steward> list = result.getData();
				if (list != null) {
					stewards.addAll(list); // 服务器中的结果集合保存在本地
				}
				// The whole list built so far is cached, not only this page, so init can restore
				// every loaded page.
				addCache("http://api.service.example/2.0.5/AppService/Service/loadRecommandMasterList", stewards);
				// A full page of 20 or more means there may be more data; 20 gives true, while 7
				// or a null list gives false.
				if (list != null && list.size() >= 20) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}
		}
		// Also runs after an error or a failed parse, so the empty view always matches the current
		// list.
		setRecStewardAdapter();
	}

	private LinearLayout getEmptyView() {
		TextView tv = (TextView) emptyView.findViewById(R.id.empty_text);
		tv.setText("没有找到推荐的健康管家");
		return emptyView;
	}

	private void setRecStewardAdapter() {
		if (adapter == null) {
			adapter = new RecStewardAdapter();
			mRefreshListView.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		if (adapter.getCount() == 0) {
			getEmptyView().setVisibility(View.VISIBLE);
		} else {
			getEmptyView().setVisibility(View.GONE);
		}
	}

	public void refresh() {
		mRefreshListView.doPullRefreshing(true, 500);
	}

	static private class ViewHolder {
		CircularImage imageView;
		TextView name;
		TextView explain;
		ImageButton attention;
	}

	/**
	 * Picks add or cancel from the steward's current isFocus value. After success, the value
	 * returned by toggleFocus chooses the icon and the toast. It then redraws the list and casts
	 * the activity to StewardActivity_, so the host must be that class.
	 */
	public class AttentionClick implements View.OnClickListener {
		private Steward steward;

		public AttentionClick(Steward steward) {
			this.steward = steward;
		}

		@Override
		public void onClick(final View v) {
			RepeatHttp.Attention att;
			if (steward.isFocus()) {
				att = RepeatHttp.Attention.CANCEL_ATTENTION;
			} else {
				att = RepeatHttp.Attention.ADD_ATTENTION;
			}
			RepeatHttp.attention(activity, steward.getPerson_id(), att,
					new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							if (steward.toggleFocus()) {
								((ImageButton) v)
										.setImageResource(R.drawable.healthbutler_addok);
								showToast("关注成功");
							} else {
								((ImageButton) v)
										.setImageResource(R.drawable.healthbutler_add);
								showToast("取消关注成功");
							}
							setRecStewardAdapter();
							((StewardActivity_) activity)
									.updateMySteward(steward);
						}

						@Override
						public void onFail() {
						}
					});
		}
	}

	/**
	 * getItem returns the position rather than the Steward; the rows read stewards directly.
	 */
	private class RecStewardAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return stewards.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.contacts_list_item, null);

				holder = new ViewHolder();
				holder.imageView = (CircularImage) convertView
						.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.explain = (TextView) convertView
						.findViewById(R.id.explain);
				holder.attention = (ImageButton) convertView
						.findViewById(R.id.attention);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Steward c = stewards.get(position);

			holder.name.setText(c.getReal_name());
			holder.explain.setText(c.getExpertise());
			// 关注
			holder.attention.setOnClickListener(new AttentionClick(c));
			if (c.isFocus()) {
				holder.attention
						.setImageResource(R.drawable.healthbutler_addok);
			} else {
				holder.attention.setImageResource(R.drawable.healthbutler_add);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looks up the steward at click time and passes its person id as "friendId" to
					// PersonCenterActivity_.
					Bundle bundle = new Bundle();
					bundle.putString("friendId",
							stewards.get(position).getPerson_id());
					startActivity(new Intent(activity,
							PersonCenterActivity_.class).putExtras(bundle));
				}
			});

			return convertView;
		}
	}

}
