/*
 * Shows the orders returned by the order endpoint with isUsed set to false, with pull-down
 * refresh. init seeds the list from a cache entry keyed by URL, TAG and page, installs the adapter
 * and starts a pull-down. The pull-down sets pageIndex to 1 and getMyData sends it. parseData then
 * replaces or extends the shared list, notifies the adapter and stores the list. onFinish closes
 * the indicators and always turns scroll loading off.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.MyService;
import com.solrilix.health.bean.baseinfo.result.MyServiceResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.my_service_list_fragment)
public class MyServiceWaitFragment extends BaseFragment {
    private static final String TAG = "MyServiceWaitFragment";

    /**
     * System inflater, injected for building rows in getView.
     */
    @SystemService
    LayoutInflater inflater;

    @ViewById(R.id.list)
    PullToRefreshListView mRefreshListView;

    @ViewById(R.id.empty_view)
    LinearLayout emptyView;

    private Activity activity;
    private MyAdapter adapter;

    /**
     * Page number sent with every request. Only the pull-down listener assigns it, to 1, so once
     * the first pull-down has run, every request and cache write uses page 1.
     */
    private int pageIndex;
    /**
     * Set true when an accepted page holds 20 or more entries.
     */
    private boolean hasMoreData = false;
    /**
     * Adapter data; it is never null after init.
     */
    private List<MyService> myServices;

    @AfterViews
    void init() {
        activity = getActivity();
        mRefreshListView.setTag("MyServiceWaitFragment");
        // Scroll loading is on only until the first request finishes, because onFinish switches it
        // off.
        mRefreshListView.setScrollLoadEnabled(true);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                                  @Override
                                                  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                      // Set before the request because getMyData sends
                                                      // pageIndex as it is, without looking at isRefresh.
                                                      pageIndex = 1;
                                                      getMyData(true);
                                                  }

                                                  @Override
                                                  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                      getMyData(false);
                                                  }
                                              }
        );

        // The key includes TAG, which keeps it apart from MyServiceFragment's cache of the same
        // endpoint. It ends in "MyServiceWaitFragment1", the page every load writes under.
        myServices = JsonUtil.jsonArrayToJava(recoverCache("http://api.health.example/2.0.5/AppService/Service/findMyExpOrderList" + TAG + 1), new TypeToken<List<MyService>>() {
        }.getType());

        // A null parse result becomes an empty list for the adapter.
        if (null == myServices) {
            myServices = new ArrayList<MyService>(3);
        }
        // Installed once here; parseData only notifies it afterwards.
        adapter = new MyAdapter();
        mRefreshListView.getRefreshableView().setAdapter(adapter);
        mRefreshListView.doPullRefreshing(true, 500);
    }

    /**
     * Requests up to 20 orders for page pageIndex. isRefresh only tells parseData whether to clear
     * the list first.
     */
    protected void getMyData(final boolean isRefresh) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", "" + pageIndex);
        requestParams.put("pageSize", "20");
        requestParams.put("isUsed", "false");
        HttpClient.get(activity, "http://api.health.example/2.0.5/AppService/Service/findMyExpOrderList", requestParams, new HttpClient.HttpClientHandler(activity) {
            @Override
            public void onSuccess(String responseString) {
                parseData(responseString, isRefresh);
            }

            @Override
            public void onFinish() {
                // Both indicators close, whichever gesture started the request.
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                //关闭滚动加载更多。
                mRefreshListView.setScrollLoadEnabled(false);
                super.onFinish();
            }
        });
    }

    /**
     * A null parse is ignored, and a result of 0 only toasts its message. An accepted response
     * clears the list on refresh, appends the page, notifies the adapter and caches the whole list
     * under TAG plus pageIndex.
     */
    protected void parseData(String responseString, boolean isRefresh){
        MyServiceResult serviceResult = JsonUtil.jsonObjToJava(responseString, MyServiceResult.class);
        if (null != serviceResult) {
            if (0 == serviceResult.getResult()) {
                showToast(serviceResult.getMessage());
            } else {
                // Clearing waits for an accepted response, so a failed refresh keeps the rows on
                // screen.
                if (isRefresh) {
                    myServices.clear();
                }
                List<MyService> myServiceList = serviceResult.data;
                // Null data is treated as an empty page.
                if (myServiceList != null) {
                    myServices.addAll(myServiceList);
                }
                adapter.notifyDataSetChanged();
                addCache("http://api.health.example/2.0.5/AppService/Service/findMyExpOrderList" + TAG + pageIndex, myServices);
                // 20 matches the pageSize sent. For example, 20 rows give true and 12 give false.
                if (myServiceList != null && myServiceList.size() >= 20) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
            }
        }
    }

    /**
     * Rows are known only by position; getItem and getItemId return null and 0.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myServices.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows get a holder in their tag; recycled rows reuse it.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.my_service_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.orderId = (TextView) convertView.findViewById(R.id.orderId);
                viewHolder.orderDate = (TextView) convertView.findViewById(R.id.orderDate);
                viewHolder.orderName = (TextView) convertView.findViewById(R.id.orderName);
                viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
                viewHolder.orderStatus1 = (TextView) convertView.findViewById(R.id.order_status_1);
                convertView.setTag(viewHolder);
            }

            ViewHolder v = (ViewHolder) convertView.getTag();

            MyService order = myServices.get(position);
            v.orderId.setText(order.ticket_no);
            v.orderDate.setText(order.send_date);
            v.orderName.setText(order.service_name);


            // An empty is_used leaves both status views unchanged, so a recycled row keeps its
            // previous state. Any value other than "true" (in any case) counts as pending.
            if (!TextUtils.isEmpty(order.is_used)) {
                if (Boolean.parseBoolean(order.is_used)) {
                    //已完成
                    v.orderStatus1.setVisibility(View.VISIBLE);
                    v.orderStatus.setVisibility(View.GONE);
                } else {
                    //待服务
                    v.orderStatus.setVisibility(View.VISIBLE);
                    v.orderStatus1.setVisibility(View.GONE);

                }
            }

            return convertView;
        }
    }

    /**
     * Holds the five row views that getView fills.
     */
    private class ViewHolder {
        public TextView orderId;
        public TextView orderDate;
        public TextView orderName;
        public TextView orderStatus;
        public TextView orderStatus1;
    }
}
