/*
 * Shows the people the user follows in a pull-to-refresh list backed by the stewards field, with a
 * follow toggle on each row. init restores the cached first page, binds the adapter and starts a
 * pull-down. getMySteward then requests myFocusPersonList and passes the response to
 * parseMyGroupData, which updates stewards, pageIndex, hasMoreData and the per-page cache.
 * AttentionClick sends a follow or unfollow call for one row and redraws after it succeeds.
 * setListAdapter and setMyStewardAdapter both bind or notify the adapter and toggle the empty
 * view.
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
public class MyOrganizationAttentionFragment extends BaseFragment {

	private static final String TAG = "MyOrganizationAttentionFragment";

	@ViewById(R.id.list)
	PullToRefreshListView mRefreshListView;

	@ViewById(R.id.empty_view)
	LinearLayout emptyView;

	private Activity activity;

	private MyStewardAdapter adapter;

	private List<Steward> stewards;

	/**
	 * Starts at 0. The cache read in init uses the key ending in 1. A pull-down asks for page 1
	 * and, once accepted, sets it to 2.
	 */
	private int pageIndex;

	/**
	 * Starts false and is applied in onFinish. Scroll loading, switched on in init, is therefore
	 * turned off after the first response unless that page held 20 items.
	 */
	private boolean hasMoreData = false;

	@SuppressWarnings("unused")
	private String posX, posY;

	@AfterViews
	void init() {
		activity = getActivity();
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
		// The cache key ends with a page number, so each page value has its own entry; init reads page 1.
		this.stewards = JsonUtil.jsonArrayToJava(recoverCache("http://api.app.example/2.0.5/AppService/Service/myFriendsListMyOrganizationAttentionFragment" + 1), new TypeToken<List<Steward>>() {
		}.getType());
		if (this.stewards == null) {
			this.stewards = new ArrayList<Steward>();
		}
		setListAdapter();
		// Starts a pull-down right away, so the cached rows are replaced with fresh data once the
		// request succeeds.
		mRefreshListView.doPullRefreshing(true, 500);
	}

	public void refresh() {
		mRefreshListView.doPullRefreshing(true, 500);

	}

	protected void getMySteward(final boolean isRefresh) {

			RequestParams params = new RequestParams();
			// pageNo is 1 for a pull-down and pageIndex otherwise. The page size of 20 matches the
			// full-page check in parseMyGroupData.
			params.put("pageNo", isRefresh ? 1 : pageIndex);
			params.put("pageSize", 20);
			params.put("personId", UserUtil.getPersonId(activity));
			params.put("type", "3");
			HttpClient.get(getActivity(), "http://api.app.example/2.0.5/AppService/Service/myFocusPersonList", params, new HttpClient.HttpClientHandler(getActivity()) {

				@Override
				public void onSuccess(String content) {
					parseMyGroupData(content, isRefresh);
					// The increment runs after parsing on every success. After a pull-down,
					// parsing sets pageIndex to 1 and this makes it 2. Where parsing decremented
					// it for a rejected or null result, the two cancel out, so the same page is
					// requested next time.
					pageIndex++;
				}

				@Override
				public void onFinish() {
					mRefreshListView.onPullDownRefreshComplete();
					mRefreshListView.onPullUpRefreshComplete();
					mRefreshListView.setScrollLoadEnabled(hasMoreData);
					super.onFinish();
				}

			});
	}

	private void parseMyGroupData(String content, boolean isRefresh) {
		StewardResult result = JsonUtil.jsonObjToJava(content, StewardResult.class);
		if (result != null) {
			if (result.getResult() == 0) {
				// A zero result shows the server's message and keeps the list. The decrement
				// offsets the increment that follows in onSuccess.
				showToast(result.getMessage());
				pageIndex--;
			} else {
				if (isRefresh) {
					// Reset here so the cache key below and the increment after parsing both count
					// from page 1.
					pageIndex = 1;
					stewards.clear();
				}
				List<Steward> list = result.getData();
				if (list == null) {
					list = new ArrayList<Steward>();
				}
				for (Steward steward : list) {
					// Each received item is marked followed, so its button starts with the
					// followed icon.
					steward.setIs_focus("true");
				}
				stewards.addAll(list);
				// Stores the whole accumulated list under a key ending in the current page, e.g.
				// the key ending in 2 after the first pull-up. init reads only the key ending in
				// 1.
				addCache("http://api.app.example/2.0.5/AppService/Service/myFriendsListMyOrganizationAttentionFragment" + pageIndex, stewards);
				if (list == null || list.size() < 20) {
					hasMoreData = false;
				} else {
					hasMoreData = true;
				}
			}
		} else {
			// A null result also cancels the increment that follows, keeping the same page.
			pageIndex--;
		}
		setListAdapter();
	}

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

	private LinearLayout getEmptyView() {
		TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);

			// The empty text is fixed and does not depend on login state.
			textView.setText("你还没有关注健康管家");
		return emptyView;
	}

	private class MyStewardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stewards.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a Steward.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup group) {
			ViewHolder holder = null;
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
			final Steward steward = stewards.get(position);

			UIUtils.loadListItemImage(activity, steward.focus_photo, holder.imageView, holder.imageView, R.drawable.default_head);
			holder.name.setText(steward.focus_nick_name);
			// A new listener is created on each bind and captures this row's steward, so a
			// recycled view acts on the steward it now shows.
			holder.attention.setOnClickListener(new AttentionClick(steward));
			if (steward.isFocus()) {
				holder.attention.setImageResource(R.drawable.healthbutler_addok);
			} else {
				holder.attention.setImageResource(R.drawable.healthbutler_add);
			}
			// A row click opens the person page with the person id of the steward at this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("friendId", stewards.get(position).getPerson_id());
					startActivity(new Intent(activity, PersonCenterActivity_.class).putExtras(bundle));
				}
			});

			return convertView;
		}
	}

	public class AttentionClick implements View.OnClickListener {

		private Steward steward;

		public AttentionClick(Steward steward) {
			this.steward = steward;
		}

		@Override
		public void onClick(View v) {

			RepeatHttp.Attention attention;
			// The request direction follows the current focus flag. The flag is flipped only in
			// onSuccess, and the toast reports the new state returned by toggleFocus.
			if (steward.isFocus()) {
				attention = RepeatHttp.Attention.CANCEL_ATTENTION;
			} else {
				attention = RepeatHttp.Attention.ADD_ATTENTION;
			}
			RepeatHttp.attention(activity, steward.focus_pid, attention, new RepeatHttp.RepeatHttpHandler() {

				@Override
				public void onSuccess() {
					if (steward.toggleFocus()) {
						showToast("关注成功");
					} else {
						showToast("取消关注成功");
					}
					// Redraws so the row's button icon matches the toggled flag.
					setMyStewardAdapter();
				}

				@Override
				public void onFail() {

				}
			});

		}

	}

	/**
	 * Binds or notifies the adapter and toggles the empty view in the same way as setListAdapter.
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

	private static class ViewHolder {
		CircularImage imageView;
		TextView name;
		TextView explain;
		ImageButton attention;
	}
}
