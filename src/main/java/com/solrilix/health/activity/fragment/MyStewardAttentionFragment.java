/*
 * Shows a paged, pull-to-refresh list of person entries fetched for the current user, each row
 * with a photo, a nickname and a follow button. Rows from the last cached response are shown
 * before any network call. The automatic refresh at the end of init and any pull-down fetch page 1
 * and replace the list, while a pull-up fetches the page in pageIndex and appends it. Each
 * accepted response is cached whole, sets hasMoreData to decide whether scroll loading stays on,
 * and redraws the list, which shows the empty view when no rows are left. The follow button
 * toggles the entry's state through RepeatHttp and redraws on success.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.MyStewardAttention;
import com.solrilix.health.bean.baseinfo.result.MyStewardAttentionResult;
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
public class MyStewardAttentionFragment extends BaseFragment {

    private static final String TAG = "MyStewardAttentionFragment";

    @ViewById(R.id.list)
    PullToRefreshListView mRefreshListView;
    @ViewById(R.id.empty_view)
    LinearLayout emptyView;

    /**
     * Page number a pull-up sends as pageNo; a pull-down sends 1 and, once accepted, resets it to
     * 1. Each accepted response then moves it forward by one.
     */
    private int pageIndex;

    private Activity activity;
    private MyStewardAdapter adapter;

    private List<MyStewardAttention> stewards;
    /**
     * Set only by an accepted response and read in onFinish, so a rejected or unparseable response
     * keeps the previous value.
     */
    private boolean hasMoreData = false;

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
        // Reads under the same endpoint URL that parseMyGroupData writes with addCache, so the
        // rows of the last accepted response appear at once.
        String cache = recoverCache("http://api.app-backend.example/2.0.5/AppService/Service/myFocusPersonList");
        stewards = JsonUtil.jsonArrayToJava(cache, new TypeToken<List<MyStewardAttention>>() {
        }.getType());
        // Falls back to an empty list so that the adapter, clear and addAll always have a list to
        // work on.
        if (stewards == null) {
            stewards = new ArrayList<MyStewardAttention>();
        }
        // Creating the adapter before the first request lets the empty view reflect the cached
        // rows straight away.
        setListAdapter();
        mRefreshListView.doPullRefreshing(true, 500);
    }

    /**
     * Lets other code force page 1 to reload, with the same call that ends init.
     */
    public void refresh() {
        mRefreshListView.doPullRefreshing(true, 500);
    }

    /**
     * Asks for one page of 20 rows, with pageNo 1 on refresh and pageIndex otherwise. For example,
     * an accepted refresh sets pageIndex to 1 and onSuccess raises it to 2, so the next pull-up
     * sends 2 and leaves 3 once accepted.
     */
    protected void getMySteward(final boolean isRefresh) {
        RequestParams parmas = new RequestParams();
        parmas.put("pageNo", isRefresh ? 1 : pageIndex);
        // Must match the 20 used in parseMyGroupData, or hasMoreData will misjudge whether another
        // page exists.
        parmas.put("pageSize", 20);
        parmas.put("personId", UserUtil.getPersonId(activity));
        parmas.put("type", "1");

        HttpClient.get(activity, "http://api.app-backend.example/2.0.5/AppService/Service/myFocusPersonList",
                parmas, new HttpClient.HttpClientHandler(activity) {
            @Override
            public void onSuccess(String content) {
                parseMyGroupData(content, isRefresh);
                // parseMyGroupData has already lowered pageIndex on a rejected or unparseable
                // body, so this step leaves the page unchanged in that case: 3 becomes 2, then 3
                // again.
                pageIndex++;
            }

            @Override
            public void onFinish() {
                // Both indicators are closed because this handler does not know which gesture
                // started the request.
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                mRefreshListView.setScrollLoadEnabled(hasMoreData);
                super.onFinish();
            }
        });
    }

    /**
     * A result code of 0 counts as a rejection: its message is shown and pageIndex is lowered. Any
     * other code is accepted. A refresh clears the list before the rows are appended, so the list
     * then holds page 1 only.
     */
    private void parseMyGroupData(String content, boolean isRefresh) {
        MyStewardAttentionResult result = JsonUtil.jsonObjToJava(content,
                MyStewardAttentionResult.class);
        if (result != null) {
            if (result.getResult() == 0) {
                showToast(result.getMessage());
                pageIndex--;
            } else {
                if (isRefresh) {
                    // Set to 1 so that the increment in onSuccess makes the next pull-up ask for
                    // page 2.
                    pageIndex = 1;
                    stewards.clear();
                }
                List<MyStewardAttention> list = result.getData();
                if (list != null) {
                    stewards.addAll(list);
                }
                // Caches every page loaded so far, not just this one, so the next start restores
                // the whole list.
                addCache("http://api.app-backend.example/2.0.5/AppService/Service/myFocusPersonList", stewards);

                // A full page suggests more may follow. For example, 20 rows gives true, while 7
                // rows or a null data list gives false and turns scroll loading off.
                if (list != null && list.size() >= 20) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
            }
        } else {
            // A body that cannot be parsed is undone the same way as a rejection.
            pageIndex--;
        }
        // Runs even when the body fails to parse, so the list is still redrawn and the empty view
        // can still show.
        setListAdapter();
    }

    /**
     * The adapter reads stewards directly, so after the first call a notify is enough to show any
     * change to the list.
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
     * Fills in the fixed empty-state text on each call before handing back the container.
     */
    private LinearLayout getEmptyView(){
        TextView textView = ((TextView) emptyView.findViewById(R.id.empty_text));
        textView.setText("你还没有关注健康管家");
        return emptyView;
    }

    /**
     * Repeats setListAdapter step for step, and is called after a follow toggle succeeds.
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


    /**
     * Sends a cancel request when the entry is currently followed and an add request otherwise. On
     * success it flips the local state, uses the value toggleFocus returns to pick the toast, and
     * redraws so the button image follows. A failure leaves both the state and the image
     * unchanged.
     */
    public class AttentionClick implements View.OnClickListener {

        private MyStewardAttention steward;

        public AttentionClick(MyStewardAttention steward) {
            this.steward = steward;
        }

        @Override
        public void onClick(View v) {
            RepeatHttp.Attention attention = steward.isFocus() ? RepeatHttp.Attention.CANCEL_ATTENTION
                    : RepeatHttp.Attention.ADD_ATTENTION;
            // focus_pid is sent as the id of the person to follow or unfollow.
            RepeatHttp.attention(activity, steward.focus_pid , attention, new RepeatHttp.RepeatHttpHandler() {

                @Override
                public void onSuccess() {
                    if (steward.toggleFocus()) {
                        showToast("关注成功");
                    } else {
                        showToast("取消关注成功");
                    }
                    setMyStewardAdapter();
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    private class OnItemClick implements View.OnClickListener {

        private MyStewardAttention attention;

        public OnItemClick(MyStewardAttention attention) {
            this.attention = attention;
        }

        @Override
        public void onClick(View v) {
            System.out.println(attention);
        }
    }

    /**
     * Row count comes straight from stewards, so every change to that list must be followed by a
     * notify.
     */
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
            ViewHolder holder = null;
            // Child views are looked up only when a row is newly inflated, and recycled rows get
            // them back from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.contacts_list_item, null);
                holder = new ViewHolder();
                holder.imageView = (CircularImage) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.explain = (TextView) convertView.findViewById(R.id.explain);
                // Hidden only when a row is first created, and nothing in getView shows it again,
                // so recycled rows stay hidden too.
                holder.explain.setVisibility(View.GONE);
                holder.attention = (ImageButton) convertView.findViewById(R.id.attention);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row is bound again on each call, because a recycled view may have shown another
            // entry, and fresh listeners make clicks act on this entry.
            MyStewardAttention steward = stewards.get(position);
            UIUtils.loadListItemImage(activity, steward.focus_photo, holder.imageView, holder.imageView, R.drawable.default_head);
            holder.name.setText(steward.focus_nick_name);
            holder.attention.setOnClickListener(new AttentionClick(steward));
            // The button image shows the entry's local follow state, which AttentionClick flips on
            // success.
            if (steward.isFocus()) {
                holder.attention.setImageResource(R.drawable.healthbutler_addok);
            } else {
                holder.attention.setImageResource(R.drawable.healthbutler_add);
            }
            holder.attention.setOnClickListener(new AttentionClick(steward));
            convertView.setOnClickListener(new OnItemClick(steward));
            return convertView;
        }
    }

    /**
     * Keeps the looked-up child views of one row, so rebinding skips findViewById.
     */
    private static class ViewHolder {
        CircularImage imageView;
        TextView name;
        TextView explain;
        ImageButton attention;
    }

}
