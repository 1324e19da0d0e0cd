/*
 * Shows a paged, pull-to-refresh list of stewards from the friends-list service, and each request
 * carries the device position. init shows the cached first page and then starts a location fix.
 * locationFinish stores the coordinates and triggers the pull-down refresh, so the first network
 * load waits for a position. Pull-down and pull-up both call getMySteward, and parseMyGroupData
 * merges, caches and redraws the response in the shared stewards list. Row taps open the person's
 * page; the row button flips follow state through RepeatHttp and removes the row. onDestroy stops
 * location updates.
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

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.activity.PersonCenterActivity_;
import com.solrilix.health.activity.MyFriendActivity;
import com.solrilix.health.bean.baseinfo.Steward;
import com.solrilix.health.bean.baseinfo.result.StewardResult;
import com.solrilix.health.util.GpsLocationUtil;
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

/**
 * 我关注的健康管家
 */
@EFragment(R.layout.layout_only_list)
public class MyFriendStewardFragment extends BaseFragment implements GpsLocationUtil.LocationFinish {
	/**
	 * Set as the list view's tag; the cache keys spell out the same text as a literal.
	 */
	private static final String TAG = "MyStewardFragment";

	@ViewById(R.id.list)
	PullToRefreshListView mRefreshListView;

	@ViewById(R.id.empty_view)
	LinearLayout emptyView;

	/**
	 * Shared by the adapter, the parser and the follow handler; made non-null in init.
	 */
	private List<Steward> stewards;
	private MyStewardAdapter adapter;
	/**
	 * Page sent on pull-up. A successful refresh sets it to 1 and onSuccess lifts it to 2, so the
	 * pull-ups that follow ask for 2, 3 and so on.
	 */
	private int pageIndex;
	private Activity activity;
	/**
	 * Written by parseMyGroupData and read by onFinish to decide whether pull-up loading stays on.
	 */
	private boolean hasMoreData = false;
	private GpsLocationUtil gpsLocationUtil;
	/**
	 * Hold the last fix, and stay 0.0 until locationFinish runs, so a refresh() before then sends
	 * 0.0 for both.
	 */
	private double posX;
	private double posY;

	@AfterViews
	void init() {
		activity = getActivity();
		
		// Created with this fragment as its listener, so fixes arrive in locationFinish.
		gpsLocationUtil = new GpsLocationUtil(activity, this);
		
		mRefreshListView.setTag(TAG);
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

		// Key is URL + tag + page. The first page's key holds the list written by the last refresh.
		String json = recoverCache("http://api.service.example/2.0.5/AppService/Service/myFriendsList" + "MyStewardFragment" + 1);
		stewards = JsonUtil.jsonArrayToJava(json, new TypeToken<List<Steward>>() {
		}.getType());

		// Guarantees a list for the adapter and for clear and addAll even when the cache yields
		// nothing.
		if (stewards == null) {
			stewards = new ArrayList<>();
		}
		// Draws the cached rows, or the empty view, before any network data arrives.
		setListAdapter();
		
		// No refresh starts here; the first request comes from locationFinish once a position is
		// known.
		gpsLocationUtil.startLocation();
	}
	
	@Override
	public void onDestroy() {
		// The null check covers a destroy that happens before init has created the helper.
		if (gpsLocationUtil != null) {
			gpsLocationUtil.stopLocation();
		}
		super.onDestroy();
	}
	
	/**
	 * Public trigger that goes through the pull-down path, so it always asks for page 1 with the
	 * stored position.
	 */
	public void refresh() {
		mRefreshListView.doPullRefreshing(true, 500);
	}

	/**
	 * Sends the current position with page 1 on a refresh, else pageIndex. isRefresh true replaces
	 * the list; false appends.
	 */
	protected void getMySteward(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("pageNo", isRefresh ? 1 : pageIndex);
		// Must agree with the threshold of 20 in parseMyGroupData that ends paging.
		params.put("pageSize", 20);
		params.put("personId", UserUtil.getPersonId(activity));
		params.put("posX", Double.valueOf(posX));
		params.put("posY", Double.valueOf(posY));
		params.put("unitType", "1");

		HttpClient.get(activity, "http://api.service.example/2.0.5/AppService/Service/myFriendsList", params, new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				parseMyGroupData(content, isRefresh);
				// Error branches lower pageIndex before this runs, so on a rejected response it
				// ends where it began and the same page is asked for again.
				pageIndex++;
			}

			@Override
			public void onFinish() {
				// Closes both indicators, since one callback serves both pull directions.
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				mRefreshListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}

	/**
	 * On a refresh, clearing the list and setting pageIndex to 1 comes before adding, so the cache
	 * write below goes to the page 1 key read by init.
	 */
	private void parseMyGroupData(String content, boolean isRefresh) {
		StewardResult result = JsonUtil.jsonObjToJava(content, StewardResult.class);
		if (result != null) {
			// Result code 0 is handled as an error: the message is shown and the list is kept.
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
				// Stores the full accumulated list under the current page's key; after a refresh
				// of 20 and a pull-up of 20, the page 2 key holds 40 rows.
				addCache("http://api.service.example/2.0.5/AppService/Service/myFriendsList" + "MyStewardFragment" + pageIndex, stewards);

				// Fewer than 20 rows means the last page: 20 keeps pull-up on, 7 or none turns it
				// off.
				if (list == null || list.size() < 20) {
					hasMoreData = false;
				} else {
					hasMoreData = true;
				}
			}
		} else {
			// An unparsable body takes the same pageIndex compensation as the error branch.
			pageIndex--;
		}

		// Runs on every path so the empty view stays in step with the list.
		setListAdapter();
	}

	/**
	 * Attaches the adapter the first time, then only notifies it, because it reads stewards
	 * directly.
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
	 * Sets the empty-state text each time before returning the container.
	 */
	private LinearLayout getEmptyView() {
		TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
		textView.setText("你还没有关注健康管家");
		return emptyView;
	}

	/**
	 * Called by the follow handler after a row is removed; behaves the same as setListAdapter.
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

	/** 定位成功的回调 */
	@Override
	public void locationFinish(BDLocation location) {
		// With a null location no request is made.
		if (location != null) {
			// posX receives latitude and posY longitude, and the request sends them under those
			// names.
			posX = location.getLatitude();
			posY = location.getLongitude();

			// A delay of 0 starts the refresh at once; any later call to this method refreshes
			// again from page 1 with the new position.
			mRefreshListView.doPullRefreshing(true, 0);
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
			// Inflates only when no recycled view is given; recycled views keep their ViewHolder
			// in the tag, so lookups run once per row view.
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
			// The listener captures the Steward object, not the position, so it stays correct when
			// rows are removed.
			holder.attention.setOnClickListener(new AttentionClick(steward));

			// Set on every bind because recycled views would otherwise show the previous steward's
			// state.
			if (steward.isFocus()) {
				holder.attention.setImageResource(R.drawable.healthbutler_addok);
			} else {
				holder.attention.setImageResource(R.drawable.healthbutler_add);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Reads the entry at this position at click time, not at bind time.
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
	 * Sends a follow or unfollow for one steward when its row button is tapped.
	 */
	public class AttentionClick implements View.OnClickListener {

		private Steward steward;

		public AttentionClick(Steward steward) {
			this.steward = steward;
		}

		@Override
		public void onClick(View v) {
			// The current flag decides the request: followed means unfollow, otherwise follow.
			RepeatHttp.Attention flag = steward.isFocus() ? RepeatHttp.Attention.CANCEL_ATTENTION : RepeatHttp.Attention.ADD_ATTENTION;
			RepeatHttp.attention(activity, steward.getPerson_id(), flag, new RepeatHttp.RepeatHttpHandler() {

				@Override
				public void onSuccess() {
					// The local flag changes only after the server reports success; the returned
					// value chooses the toast.
					if (steward.toggleFocus()) {
						showToast("关注成功");
					} else {
						showToast("取消关注成功");
					}
					
					// Dropped from this list after either toggle. The cast that follows needs the
					// host activity to be a MyFriendActivity.
					stewards.remove(steward);
					setMyStewardAdapter();
					((MyFriendActivity) activity).updateRecSteward(steward);
				}
				// A failed request leaves the list and the flag untouched.
				@Override
				public void onFail() {
				}
			});
		}
	}

}
