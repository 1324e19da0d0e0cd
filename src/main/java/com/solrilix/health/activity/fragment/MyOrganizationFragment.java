/*
 * Fetches the user's steward list page by page from a web service and keeps it in one list that
 * the adapter, the request callbacks and the follow handler all share. It also mirrors that list
 * in a cache keyed by URL, tag and page. init seeds the list from the cache, installs the adapter
 * and starts a pull-down, which calls getMySteward. The response goes through parseMyGroupData,
 * which replaces or extends the list, decides whether more pages exist, and refreshes the adapter
 * and the empty view. A follow or unfollow tapped on a row removes that steward from the list and
 * hands it to the host activity.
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
import com.solrilix.health.activity.MyOrganizationActivity;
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
 * Lists the stewards the user follows, 20 per page, with pull-down refresh and scroll loading. The
 * host activity must be a MyOrganizationActivity, because follow changes are reported back to it by a
 * cast.
 */
@EFragment(R.layout.layout_only_list)
public class MyOrganizationFragment extends BaseFragment {
    /**
     * Appended to cache keys, so this fragment's entries stay apart from other entries stored for
     * the same URL.
     */
    private static final String TAG = "MyOrganizationFragment";

    /**
     * Injected by AndroidAnnotations before init runs, so any code that runs earlier sees null
     * here.
     */
    @ViewById(R.id.list)
    PullToRefreshListView mRefreshListView;

    @ViewById(R.id.empty_view)
    LinearLayout emptyView;

    /**
     * Captured in init. It serves as the context for requests, image loading and intents, and it
     * is the object cast when a follow changes.
     */
    private Activity activity;

    /**
     * This is the next page a pull-up requests. It is 0 until the first accepted pull-down sets it
     * to 2.
     */
    private int pageIndex;
    /**
     * Created by the first setListAdapter call, made from init; every later call only notifies it.
     */
    private MyStewardAdapter adapter;

    /**
     * Stopped and cleared in onDestroy when it is set.
     */
    private GpsLocationUtil gpsLocationUtil;

    /**
     * Comes from the size of the last accepted page. onFinish turns scroll loading on only while
     * it is true.
     */
    private boolean hasMoreData = false;
    /**
     * Backing list of the adapter, and never null after init. A pull-down clears it, a pull-up
     * appends to it, and a successful follow change removes from it.
     */
    private List<Steward> stewards;

    @AfterViews
    void init() {
        // Read here, after the fragment is attached, because getActivity returns null before
        // attachment.
        activity = getActivity();

        mRefreshListView.setTag("MyOrganizationFragment");

        // Scroll loading starts on; after each request, onFinish sets it from hasMoreData.
        mRefreshListView.setScrollLoadEnabled(true);
        // Pull-down reloads from page 1 and replaces the list; pull-up asks for pageIndex and
        // appends to it.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                                  @Override
                                                  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                      getMySteward(true);
                                                  }

                                                  @Override
                                                  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                      getMySteward(false);

                                                  }
                                              }

        );

        // Seeds the list from the cache so getCount has data before the network answers. The key
        // is URL + TAG + page, for example "...myFriendsList" + "MyOrganizationFragment" + "1",
        // the first page that a pull-down stores.
        stewards = JsonUtil.jsonArrayToJava(recoverCache("http://api.health.example/2.0.5/AppService/Service/myFriendsList" + TAG + 1), new TypeToken<List<Steward>>() {
        }.getType());

        // A null parse result is replaced by an empty list, since getCount, clear and addAll all
        // assume a list.
        if (null == stewards) {
            stewards = new ArrayList<Steward>();
        }

        // Runs before any request, so the empty view shows at once when the cache held nothing.
        setListAdapter();
        // The first load goes through the pull-down path, so it asks for page 1.
        mRefreshListView.doPullRefreshing(true, 500);
    }

    /**
     * Stops the locator before the base teardown and clears the field, so a later call skips it.
     */
    @Override
    public void onDestroy() {
        if (null != gpsLocationUtil) {
            gpsLocationUtil.stopLocation();
            gpsLocationUtil = null;
        }
        super.onDestroy();
    }

    /**
     * Public way to rerun the pull-down path, which reloads page 1 with the same arguments as the
     * first load.
     */
    public void refresh() {
        mRefreshListView.doPullRefreshing(true, 500);
    }

    /**
     * Requests one page of followed stewards for the current person: page 1 when isRefresh is set,
     * pageIndex otherwise. onSuccess parses the response first and then advances pageIndex.
     */
    protected void getMySteward(final boolean isRefresh) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", isRefresh ? 1 : pageIndex);
        // Must match the 20 that parseMyGroupData compares against to decide whether another page
        // exists.
        requestParams.put("pageSize", 20);
        requestParams.put("personId", UserUtil.getPersonId(activity));
        requestParams.put("type", "3");
        HttpClient.get(activity, "http://api.health.example/2.0.5/AppService/Service/myStewardList", requestParams, new HttpClient.HttpClientHandler(activity) {
            @Override
            public void onSuccess(String responseString) {
                parseMyGroupData(responseString, isRefresh);
                // Runs after parsing. After an accepted refresh the parser has set 1, so this
                // makes 2. After a rejected or unreadable response the parser has already
                // subtracted 1, so the net change is zero, for example 3 to 2 and back to 3.
                pageIndex += 1;
            }

            @Override
            public void onFinish() {
                // Both indicators are closed because the handler does not know which gesture
                // started the request.
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                //设置是否可以滚动加载更多
                mRefreshListView.setScrollLoadEnabled(hasMoreData);
                super.onFinish();
            }
        });
    }

    /**
     * A null parse, or a result of 0 (whose message is toasted), leaves the list alone and
     * subtracts 1 from pageIndex to cancel the increment that follows. Otherwise the page is
     * merged and cached. The adapter and the empty view are refreshed in every case.
     */
    private void parseMyGroupData(String responseString, boolean isRefresh) {
        StewardResult result = JsonUtil.jsonObjToJava(responseString, StewardResult.class);

        if (null != result) {
            if (0 == result.getResult()) {
                showToast(result.getMessage());
                pageIndex--;
            } else {
                // A refresh starts over. The counter goes to 1, so the cache key below is page 1,
                // and the caller's increment makes the next pull-up ask for page 2.
                if (isRefresh) {
                    pageIndex = 1;
                    stewards.clear();
                }
                List<Steward> list = result.getData();
                // A null data field is treated as an empty page, which also turns hasMoreData off.
                if (list != null) {
                    stewards.addAll(list);
                }
                // Stores the whole accumulated list, not just this page. The key uses pageIndex
                // before its increment, so a refresh writes page 1, the key init reads, and a
                // pull-up for page 2 writes under 2.
                addCache("http://api.health.example/2.0.5/AppService/Service/myFriendsList" + TAG + pageIndex, stewards);
                // A full page may have a successor, and a short or missing page ends scroll
                // loading. For example, 20 items give true and 7 give false.
                if (list != null && list.size() >= 20) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
            }
        } else {
            // An unreadable body cancels the coming increment, just as a result of 0 does.
            pageIndex--;
        }

        setListAdapter();
    }

    /**
     * Creates the adapter on the first call and only notifies it afterwards. The empty view
     * follows the count every time.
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
     * Sets the fixed empty message on each call before handing the view back.
     */
    private LinearLayout getEmptyView() {
        TextView msg = (TextView) emptyView.findViewById(R.id.empty_text);
        msg.setText("你还没有关注健康管家");
        return emptyView;
    }

    /**
     * Same steps as setListAdapter. It is called after a steward is removed, so the list and the
     * empty view catch up.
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
            // Returns the position itself, not the steward; code that needs the data reads
            // stewards directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                // Rows are built once and then reused; the holder kept in the tag saves the view
                // lookups on reuse.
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

            UIUtils.loadListItemImage(activity, steward.getPhotoimg(), holder.imageView, holder.imageView, R.drawable.default_head);
            holder.name.setText(steward.getReal_name());
            holder.explain.setText(steward.getExpertise());
            // A new listener is bound for each row showing, tied to this steward, so a reused row
            // never acts on the steward it showed before.
            holder.attention.setOnClickListener(new AttentionClick(steward));

            // The button image follows the steward's current focus flag, which AttentionClick
            // flips after a successful request.
            if (steward.isFocus()) {
                holder.attention.setImageResource(R.drawable.healthbutler_addok);
            } else {
                holder.attention.setImageResource(R.drawable.healthbutler_add);
            }

            // Looks the steward up by position at tap time and opens the person page with its
            // person_id as friendId.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("friendId", stewards.get(position).getPerson_id());
                    MyOrganizationFragment.this.startActivity(new Intent(activity, PersonCenterActivity_.class).putExtras(bundle));
                }
            });
            return convertView;
        }
    }

    /**
     * Sends a follow or an unfollow for one steward, chosen from its current focus flag.
     */
    public class AttentionClick implements View.OnClickListener {
        private Steward steward;

        public AttentionClick(Steward steward) {
            this.steward = steward;
        }

        @Override
        public void onClick(View v) {
            RepeatHttp.Attention hasAttention;
            if (steward.isFocus()) {
                hasAttention = RepeatHttp.Attention.CANCEL_ATTENTION;
            } else {
                hasAttention = RepeatHttp.Attention.ADD_ATTENTION;
            }

            // On success the steward is removed from this list whichever way its flag went. The
            // adapter and the empty view are then refreshed, and the steward, flag already
            // toggled, is passed to the host.
            RepeatHttp.attention(activity, steward.getPerson_id(), hasAttention, new RepeatHttp.RepeatHttpHandler() {
                @Override
                public void onSuccess() {
                    // toggleFocus flips the flag, and its return value picks which message is
                    // toasted.
                    if (steward.toggleFocus()) {
                        showToast("关注成功");
                    } else {
                        showToast("取消关注成功");
                    }
                    stewards.remove(steward);
                    setMyStewardAdapter();

                    ((MyOrganizationActivity) activity).updateRecSteward(steward);
                }

                // A failed request leaves the flag, the list and the button image as they were.
                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Keeps the four child views of a row so reuse skips findViewById.
     */
    private static class ViewHolder {
        CircularImage imageView;
        TextView name;
        TextView explain;
        ImageButton attention;
    }
}
