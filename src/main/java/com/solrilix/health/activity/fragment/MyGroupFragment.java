/*
 * Shows the communities the user has joined in a pull-to-refresh list. The list is filled first
 * from a cached copy and then page by page from the myCommunityList service. init wires the pull
 * handlers and row clicks and loads the cached list. getMyCommunity sends a request, and on
 * success parseMyGroupData rewrites myCommunityList, pageIndex, hasMoreData and the cache before
 * setListAdapter redraws. The adapter reads myCommunityList directly, so each change to that list
 * must be followed by setListAdapter. Activities are started through the parent fragment, so their
 * results go back to the parent.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.activity.GroupListActivity_;
import com.solrilix.health.activity.LoginActivity_;
import com.solrilix.health.bean.baseinfo.Community;
import com.solrilix.health.bean.baseinfo.result.CommunityResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.CircularImage;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.fragment_my_group_list)
public class MyGroupFragment extends BaseFragment {

	@ViewById(R.id.my_group_list)
	PullToRefreshListView myGroupListView;
	@ViewById(R.id.empty_view)
    LinearLayout emptyView;
	
	@StringArrayRes(R.array.group_colors)
	protected String[] colors;
	
	/**
	 * Backs the adapter. init replaces it with the cached copy and falls back to an empty list, so
	 * it is not null once init has run.
	 */
	private List<Community> myCommunityList = new ArrayList<Community>();
	
	private MyGroupAdapter adapter;
	
	/**
	 * 1-based page number a pull-up sends as pageNo; a pull-down sends 1. It only advances after a
	 * response whose result is non-zero.
	 */
	private int pageIndex = 1;
	
	private static final String TAG = "MyGroupFragment";
	
	private Activity activity;
	
	/**
	 * Set from the size of the last accepted page, and onFinish uses it to turn scroll loading on
	 * or off. A full page of 20 keeps pull-up loading on.
	 */
	private boolean hasMoreData = true;
	
	/**
	 * Makes getMyGroup start the first load only once.
	 */
	private boolean hasLoadData = false;
	
	@AfterViews
	void init() {
		this.myGroupListView.setTag(TAG);
		this.activity = getActivity();
		this.myGroupListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyCommunity(true);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					getMyCommunity(false);
			}
		});
		
		this.myGroupListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Passes the community's id, name, description, image and isTakePartIn=true to the
				// group screen. It is started from the parent fragment, so the parent receives the
				// result.
				Bundle bundle = new Bundle();
				Community community = myCommunityList.get(position);
				bundle.putString("id",community.getCommunity_id());
				bundle.putString("name",community.getCommunity_name());
				bundle.putString("content",community.getDescription());
				bundle.putString("url",community.getPhoto_img());
				bundle.putBoolean("isTakePartIn", true);
				Intent intent = new Intent(activity, GroupListActivity_.class);
				intent.putExtras(bundle);
				getParentFragment().startActivityForResult(intent, 0);
			}
		});
		// Reads back the list cached under the same URL key that parseMyGroupData writes, so rows
		// can show before any network call.
		this.myCommunityList = JsonUtil.jsonArrayToJava(recoverCache("http://api.app.example/2.0.5/AppService/Service/myCommunityList"), new TypeToken<List<Community>>(){}.getType());
    	// A null cache result is replaced with an empty list so the adapter and click handler
    	// never see null.
    	if(this.myCommunityList == null) {
    		myCommunityList = new ArrayList<Community>();
    	}
		setListAdapter();
	}
		
	public void refresh() {
		// Unlike getMyGroup, this starts a pull-down refresh on every call, which requests page 1
		// again.
		myGroupListView.doPullRefreshing(true, 500);
	}

	/**
	 * Lazy first load: only the first call starts a refresh, and later calls leave the list alone.
	 */
	public void getMyGroup() {
		if(!hasLoadData) {
			myGroupListView.doPullRefreshing(true, 500);
		}
		hasLoadData = true;
	}

	private void getMyCommunity(final boolean isRefresh) {		
		RequestParams params = new RequestParams();
		// A refresh always asks for page 1, and a pull-up asks for pageIndex, the next unread
		// page. The page size of 20 is the same 20 that parseMyGroupData compares against.
		params.put("pageNo", "" + (isRefresh ? 1 : pageIndex));
		params.put("pageSize", "20");
		HttpClient.get(activity, "http://api.app.example/2.0.5/AppService/Service/myCommunityList", params, new HttpClient.HttpClientHandler(activity) {
		
		@Override
		public void onSuccess(String content) {
			parseMyGroupData(content,isRefresh);	
		}
				
			@Override
			public void onFinish() {
				// Runs after the request ends, so both pull indicators are closed whichever
				// direction started it. Scroll loading follows hasMoreData, which keeps its
				// earlier value when the result was 0 or could not be parsed.
				myGroupListView.onPullDownRefreshComplete();
				myGroupListView.onPullUpRefreshComplete();
				myGroupListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
			
		});
	}
	
	/**
	 * Example: a pull-down returning 20 items sets pageIndex to 2 and hasMoreData to true. The
	 * next pull-up sends page 2, gets 7 items, appends them, and sets pageIndex to 3 and
	 * hasMoreData to false. A null result changes nothing but still redraws.
	 */
	private void parseMyGroupData(String content,boolean isRefresh) {
		CommunityResult result = JsonUtil.jsonObjToJava(content,
				CommunityResult.class);
		if (result != null) {
			// A zero result empties the list, and on a refresh puts pageIndex back to 1.
			if (result.getResult() == 0) {
				myCommunityList.clear();
				if(isRefresh) {
					pageIndex = 1;
				}
			} else {
				// The page is advanced before the refresh clear. After a pull-down pageIndex is 2,
				// so the next pull-up asks for page 2.
				pageIndex = isRefresh ? 2 : pageIndex + 1;
				if(isRefresh) {
					myCommunityList.clear();					
				}
				List<Community> list = result.getData();
				if(list != null) {
					myCommunityList.addAll(list);
				}
				// Caches the whole accumulated list, not just this page, under the single URL key
				// that init reads.
				addCache("http://api.app.example/2.0.5/AppService/Service/myCommunityList", myCommunityList);
				if(list == null || list.size() < 20) {					
					hasMoreData = false;
				} else {
					hasMoreData = true;
				}
			}
		}
		setListAdapter();
	}
			
	/**
	 * Creates and binds the adapter on first use and later only notifies it. The empty view shows
	 * whenever there are no rows, with text chosen by getEmptyView.
	 */
	private void setListAdapter() {
		if(adapter == null) {
			adapter = new MyGroupAdapter();
			myGroupListView.getRefreshableView().setAdapter(adapter);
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
		// The message is chosen on each call, so it follows the current login state. Only the
		// logged-out text is tappable; it opens login with flag 1 through the parent fragment.
		if (UserUtil.isLogin(activity)) {
			textView.setText("你还没有加入的圈子");
			textView.setOnClickListener(null);
		} else {	
	        textView.setText("登录后查看加入的圈子");
	        textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity, LoginActivity_.class);
			        Bundle bundle = new Bundle();
			        bundle.putInt("flag", 1);
			        intent.putExtras(bundle);
			        getParentFragment().startActivityForResult(intent, 0);
				}
			});
		}
        return emptyView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class MyGroupAdapter extends BaseAdapter {
		
		public int getCount() {
			return myCommunityList != null ? myCommunityList.size() : 0;
		}
	
		public Object getItem(int position) {
			return myCommunityList.get(position);
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		public View getView(int position, View convertView, ViewGroup group) {
			ViewHolder holder = null;
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.group_list_item, null);
				holder = new ViewHolder();
				holder.itemView = (LinearLayout)convertView.findViewById(R.id.group_item_view);
				holder.groupIcon = (CircularImage)convertView.findViewById(R.id.group_item_icon);
				holder.groupName = (TextView)convertView.findViewById(R.id.group_name);
				holder.groupContent = (TextView)convertView.findViewById(R.id.group_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			Community community = myCommunityList.get(position);
			// Row colours cycle through group_colors: with 3 colours, position 4 gets colors[1].
			holder.itemView.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
			holder.groupName.setText(community.getCommunity_name());
			holder.groupContent.setText(community.getDescription());	
			// The default icon is set before the image load because the row view may be recycled
			// from another community.
			holder.groupIcon.setImageResource(R.drawable.group_icon);
			UIUtils.loadListItemImage(activity, community.getPhoto_img(),holder.groupIcon, myGroupListView,R.drawable.default_head);
			return convertView;
		}
	}
	
	/**
	 * Holds a row's child views so getView looks them up only once per inflated row.
	 */
	private static class ViewHolder{
		LinearLayout itemView;
		CircularImage groupIcon;
		TextView groupName;
		TextView groupContent;
	}
}
