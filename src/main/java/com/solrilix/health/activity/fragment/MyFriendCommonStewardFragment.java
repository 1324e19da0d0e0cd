/*
 * Shows a paged, pull-to-refresh list of stewards fetched from the friends-list service, starting
 * from the cached first page. init wires pull-down to getMySteward(true) and pull-up to
 * getMySteward(false). Each response goes through parseMyGroupData, which replaces or extends the
 * shared stewards list, rewrites the cache and calls setListAdapter to redraw. The adapter reads
 * stewards directly, so every change to that list must be followed by a redraw call. Tapping a row
 * opens the person's page; tapping its button flips the follow state through RepeatHttp and drops
 * the row.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.solrilix.health.activity.MyFriendActivity;
import com.solrilix.health.bean.baseinfo.Steward;
import com.solrilix.health.bean.baseinfo.result.StewardResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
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
public class MyFriendCommonStewardFragment extends BaseFragment {
	/**
	 * Set as the list view's tag; the cache keys use the same text written out as a literal.
	 */
	private static final String TAG = "CommonStewardFragment";

	@ViewById(R.id.list)
	PullToRefreshListView mRefreshListView;

	@ViewById(R.id.empty_view)
	LinearLayout emptyView;

	/**
	 * Backing list shared by the adapter, the parser and the follow handler.
	 */
	private List<Steward> stewards;
	private MyStewardAdapter adapter;
	/**
	 * Next page to ask for on pull-up. It starts at 0; a successful refresh sets it to 1 and
	 * onSuccess raises it to 2, so the first pull-up asks for page 2 and the next for page 3.
	 */
	private int pageIndex;
	private Activity activity;
	/**
	 * Set by parseMyGroupData after each accepted response; onFinish uses it to turn scroll
	 * loading on or off.
	 */
	private boolean hasMoreData = false;
	private String posX;
	private String posY;

	@AfterViews
	void init() {
		activity = getActivity();
		mRefreshListView.setTag(TAG);
		// Enabled up front so pull-up works before the first response; onFinish later narrows it
		// to hasMoreData.
		mRefreshListView.setScrollLoadEnabled(true);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMySteward(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMySteward(false);
			}
		});

		// Cache key is URL + tag + pageIndex. The page 1 entry is read here, since every refresh
		// writes it.
		String json = recoverCache("http://api.service.example/2.0.5/AppService/Service/myFriendsList" + "CommonStewardFragment" + 1);
		stewards = JsonUtil.jsonArrayToJava(json, new TypeToken<List<Steward>>() {
		}.getType());

		// Keeps stewards non-null so the adapter's getCount and the later clear and addAll calls
		// work before any response arrives.
		if (stewards == null) {
			stewards = new ArrayList<>();
		}
		
		// Shows the cached rows, or the empty view, while the first request is in flight.
		setListAdapter();
		// Starts the first load through the pull-down path, which asks for page 1.
		mRefreshListView.doPullRefreshing(true, 500);
	}
	
	/**
	 * Entry point for callers outside the fragment; it takes the same pull-down path as the first
	 * load, so it always asks for page 1.
	 */
	public void refresh() {
		mRefreshListView.doPullRefreshing(true, 500);
	}

	/**
	 * Fetches page 1 on a refresh, else page pageIndex. isRefresh true replaces the list; false
	 * appends to it.
	 */
	protected void getMySteward(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("pageNo", isRefresh ? 1 : pageIndex);
		// This size must match the threshold of 20 in parseMyGroupData that decides whether
		// another page exists.
		params.put("pageSize", 20);
		params.put("personId", UserUtil.getPersonId(activity));
		params.put("posX", posX);
		params.put("posY", posY);

		HttpClient.get(getActivity(), "http://api.service.example/2.0.5/AppService/Service/myFriendsList", params, new HttpClient.HttpClientHandler(getActivity()) {
			@Override
			public void onSuccess(String content) {
				parseMyGroupData(content, isRefresh);
				// Runs after parsing, including the error branches, which first lower pageIndex so
				// that this increment leaves it unchanged: a rejected pull-up at page 3 stays at 3
				// and is asked for again as 3.
				pageIndex++;
			}

			@Override
			public void onFinish() {
				// Both indicators are closed because the same callback serves pull-down and
				// pull-up requests.
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				mRefreshListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}

	/**
	 * On a refresh the list is cleared and pageIndex reset to 1 before adding, so the cache
	 * written next lands on the page 1 key that init reads back.
	 */
	private void parseMyGroupData(String content, boolean isRefresh) {
		StewardResult result = JsonUtil.jsonObjToJava(content, StewardResult.class);
		if (result != null) {
			// A result code of 0 counts as a server error: its message is shown and the list is
			// left as it was.
			if (result.getResult() == 0) {
				showToast(result.getMessage());
				pageIndex--;
			} else {
				if (isRefresh) {
					pageIndex = 1;
					stewards.clear();
				}
				List<Steward> list = result.getData();
				if (list != null) {
					stewards.addAll(list);
				}
				// The whole accumulated list is stored, not just this page: after a refresh and
				// one pull-up of 20 + 20 rows, the page 2 key holds all 40.
				addCache("http://api.service.example/2.0.5/AppService/Service/myFriendsList" + "CommonStewardFragment" + pageIndex, stewards);

				// A short page ends paging: 20 rows keeps pull-up on, while 13 rows or no data
				// turns it off.
				if (list == null || list.size() < 20) {
					hasMoreData = false;
				} else {
					hasMoreData = true;
				}
			}
		} else {
			// A body that does not parse gets the same pageIndex compensation as the error branch.
			pageIndex--;
		}

		// Called on every path so the empty view follows the list even after an error.
		setListAdapter();
	}

	/**
	 * The first call creates and attaches the adapter; later calls only notify it, since it reads
	 * stewards live.
	 */
	private void setListAdapter() {
		if (adapter == null) {
			adapter = new MyStewardAdapter();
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

	/**
	 * Sets the empty-state text on each call before returning the container.
	 */
	private LinearLayout getEmptyView() {
		TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
		textView.setText("你还没有关注健康管家");
		return emptyView;
	}

	/**
	 * Used by the follow handler after it removes a row; has the same effect as setListAdapter.
	 */
	private void setMyStewardAdapter() {
		if (adapter == null) {
			adapter = new MyStewardAdapter();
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

	private class MyStewardAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed in; recycled views carry
			// their ViewHolder in the tag, so the four lookups happen once per row view.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.contacts_list_item, null);
				holder = new ViewHolder();
				holder.imageView = (CircularImage) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.explain = (TextView) convertView.findViewById(R.id.explain);
				holder.attention = (ImageButton) convertView.findViewById(R.id.attention);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Steward steward = stewards.get(position);

			UIUtils.loadListItemImage(activity, steward.getPhotoimg(), holder.imageView, holder.imageView, R.drawable.default_head);
			holder.name.setText(steward.getReal_name());
			holder.explain.setText(steward.getExpertise());
			// Each bind makes a new listener tied to the Steward object rather than the position,
			// so a click still targets the right entry if rows shift.
			holder.attention.setOnClickListener(new AttentionClick(steward));

			// Reset on every bind because row views are recycled and would otherwise keep another
			// steward's image.
			if (steward.isFocus()) {
				holder.attention.setImageResource(R.drawable.healthbutler_addok);
			} else {
				holder.attention.setImageResource(R.drawable.healthbutler_add);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The position is looked up when the click happens, so this reads whatever
					// entry is at that index at that moment.
					bundle.putString("friendId", stewards.get(position).getPerson_id());
					startActivity(new Intent(activity, PersonCenterActivity_.class).putExtras(bundle));
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds the four child views of one row view.
	 */
	private static class ViewHolder {
		private CircularImage imageView;
		private TextView name;
		private TextView explain;
		private ImageButton attention;
	}

	/**
	 * Follows or unfollows one steward when its row button is tapped.
	 */
	public class AttentionClick implements View.OnClickListener {

		private Steward steward;

		public AttentionClick(Steward steward) {
			this.steward = steward;
		}

		@Override
		public void onClick(View v) {
			// A followed steward is unfollowed; one that is not followed gets followed.
			RepeatHttp.Attention flag = steward.isFocus() ? RepeatHttp.Attention.CANCEL_ATTENTION : RepeatHttp.Attention.ADD_ATTENTION;
			RepeatHttp.attention(activity, steward.getPerson_id(), flag, new RepeatHttp.RepeatHttpHandler() {

				@Override
				public void onSuccess() {
					// The local flag flips only after the server call succeeds; its returned value
					// picks which toast is shown.
					if (steward.toggleFocus()) {
						showToast("关注成功");
					} else {
						showToast("取消关注成功");
					}
					
					// Removed whichever way the toggle went. The cast that follows needs the host
					// activity to be a MyFriendActivity.
					stewards.remove(steward);
					setMyStewardAdapter();
					((MyFriendActivity) activity).updateRecSteward(steward);
				}
				// On failure nothing changes, so the row and its button image stay as they were.
				@Override
				public void onFail() {
				}
			});
		}
	}

}
