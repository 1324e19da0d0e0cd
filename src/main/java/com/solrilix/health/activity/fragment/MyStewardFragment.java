/*
 * Shows a paged, pull-to-refresh list of Steward entries fetched for the current user, each row
 * with a photo, real name, expertise and a follow button. Rows from the last cached response are
 * shown before any network call. The automatic refresh at the end of init and any pull-down fetch
 * page 1 and replace the list, while a pull-up fetches the page in pageIndex and appends it. Each
 * accepted response is cached whole and sets hasMoreData, which decides whether scroll loading
 * stays on. A successful follow toggle removes the row and hands the entry to the host activity,
 * and tapping a row opens a person page.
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
import com.solrilix.health.activity.MyStewardActivity;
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
public class MyStewardFragment extends BaseFragment {

    private static final String TAG = "MyStewardFragment";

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

    private List<Steward> stewards;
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
        // rows of the last accepted response appear before the first request.
        String cache = recoverCache("http://api.app-backend.example/2.0.5/AppService/Service/myStewardList");
        stewards = JsonUtil.jsonArrayToJava(cache, new TypeToken<List<Steward>>() {
        }.getType());
        // Falls back to an empty list so that the adapter, clear, addAll and remove always have a
        // list to work on.
        if (stewards == null) {
            stewards = new ArrayList<Steward>();
        }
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
     * Asks for 20 rows, with pageNo 1 on refresh and pageIndex otherwise. For example, an accepted
     * refresh sets pageIndex to 1 and onSuccess raises it to 2, so the next pull-up sends 2.
     */
    protected void getMySteward(final boolean isRefresh) {
        RequestParams parmas = new RequestParams();
        parmas.put("pageNo", isRefresh ? 1 : pageIndex);
        // Must match the 20 used in parseMyGroupData, or hasMoreData will misjudge whether another
        // page exists.
        parmas.put("pageSize", 20);
        parmas.put("personId", UserUtil.getPersonId(activity));
        parmas.put("type", "1");

        HttpClient.get(activity, "http://api.app-backend.example/2.0.5/AppService/Service/myStewardList",
                parmas, new HttpClient.HttpClientHandler(activity) {
            @Override
            public void onSuccess(String content) {
                parseMyGroupData(content, isRefresh);
                // parseMyGroupData has already lowered pageIndex on a rejected or unparseable
                // body, so this leaves the page unchanged then: 2 becomes 1, then 2 again.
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
        StewardResult result = JsonUtil.jsonObjToJava(content,
                StewardResult.class);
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
                List<Steward> list = result.getData();
                if (list != null) {
                    stewards.addAll(list);
                }
                // Caches every page loaded so far, so the next start restores the whole list.
                addCache("http://api.app-backend.example/2.0.5/AppService/Service/myStewardList", stewards);

                // For example, 20 rows gives true, while 7 rows or a null data list gives false
                // and turns scroll loading off.
                if (list != null && list.size() >= 20) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
            }
        } else {
            pageIndex--;
        }
        // Runs on every path, so the list and the empty view are redrawn even after a rejection.
        setListAdapter();
    }

    /**
     * The adapter reads stewards directly, so after the first call a notify is enough to show any
     * change.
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
     * Repeats setListAdapter step for step, and runs after a removal, which may leave the list
     * empty and show the empty view.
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
     * Sends a cancel request when the entry is currently followed and an add request otherwise,
     * addressed by its person id. On success it flips the local state and uses the value
     * toggleFocus returns to pick the toast. A failure changes nothing.
     */
    public class AttentionClick implements View.OnClickListener {

        private Steward steward;

        public AttentionClick(Steward steward) {
            this.steward = steward;
        }

        @Override
        public void onClick(View v) {
            RepeatHttp.Attention attention = steward.isFocus() ? RepeatHttp.Attention.CANCEL_ATTENTION
                    : RepeatHttp.Attention.ADD_ATTENTION;
            RepeatHttp.attention(activity, steward.getPerson_id(), attention, new RepeatHttp.RepeatHttpHandler() {

                @Override
                public void onSuccess() {
                    if (steward.toggleFocus()) {
                        showToast("关注成功");
                    } else {
                        showToast("取消关注成功");
                    }
                    // The entry is removed whichever way it was toggled, so after a success it no
                    // longer appears in this list.
                    stewards.remove(steward);
                    setMyStewardAdapter();

                    ((MyStewardActivity) activity).updateRecSteward(steward);
                }

                @Override
                public void onFail() {

                }
            });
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
                holder.attention = (ImageButton) convertView.findViewById(R.id.attention);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row is bound again on each call, because a recycled view may have shown another
            // entry, and the follow listener is replaced to match.
            Steward steward = stewards.get(position);
            UIUtils.loadListItemImage(activity, steward.getPhotoimg(), holder.imageView, holder.imageView, R.drawable.default_head);
            holder.name.setText(steward.getReal_name());
            holder.explain.setText(steward.getExpertise());
            holder.attention.setOnClickListener(new AttentionClick(steward));
            // The button image shows the entry's local follow state.
            if (steward.isFocus()) {
                holder.attention.setImageResource(R.drawable.healthbutler_addok);
            } else {
                holder.attention.setImageResource(R.drawable.healthbutler_add);
            }
            // When tapped, the row reads the person id from stewards at the position it was bound
            // to and passes it as friendId to the person page.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("friendId", stewards.get(position).getPerson_id());
                    Intent intent = new Intent(activity, PersonCenterActivity_.class).putExtras(bundle);
                    startActivity(intent);
                }
            });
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
