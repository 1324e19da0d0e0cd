/*
 * Shows the orders returned by the order endpoint with isUsed set to true, using pull-down refresh
 * and scroll loading, and lets a completed order open an evaluation screen. init seeds the list
 * from a cache entry, installs the adapter and starts a pull-down. getMyData sends the request,
 * and parseData merges an accepted response into the shared list, stores it, moves pageIndex on
 * and updates hasMoreData. onFinish uses hasMoreData to switch scroll loading. A rejected response
 * only shows its message.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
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
import com.solrilix.health.activity.PublishEvaluateActivity_;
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
public class MyServiceFragment extends BaseFragment {
    private static final String TAG = "MyServiceFragment";

    /**
     * System inflater, injected and used to build rows in getView.
     */
    @SystemService
    LayoutInflater inflater;

    @ViewById(R.id.list)
    PullToRefreshListView mRefreshListView;

    @ViewById(R.id.empty_view)
    LinearLayout emptyView;

    private Activity activity;
    /**
     * Created in init; setListAdapter only notifies it afterwards.
     */
    private MyAdapter adapter;

    /**
     * This is the next page a pull-up requests; a pull-down requests page 1. Each accepted
     * response moves it on.
     */
    private int pageIndex;
    /**
     * Comes from the size of the last accepted page and decides in onFinish whether scroll loading
     * stays on.
     */
    private boolean hasMoreData = false;
    /**
     * Adapter data. It starts from the cache, is replaced on refresh and is extended on scroll
     * loading.
     */
    private List<MyService> myServices;

    @AfterViews
    void init() {
        activity = getActivity();
        mRefreshListView.setTag("MyServiceFragment");
        mRefreshListView.setScrollLoadEnabled(true);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                                  @Override
                                                  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                      getMyData(true);
                                                  }

                                                  @Override
                                                  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                      getMyData(false);
                                                  }
                                              }
        );

        // pageIndex is still 0 here, so this reads the key URL + "0", where parseData stores the
        // whole list.
        myServices = JsonUtil.jsonArrayToJava(recoverCache("http://api.health.example/2.0.5/AppService/Service/findMyExpOrderList" + pageIndex), new TypeToken<List<MyService>>() {
        }.getType());
        // A null parse result becomes an empty list, so the adapter, clear and addAll can all use
        // it.
        if (null == myServices) {
            myServices = new ArrayList<MyService>(3);
        }
        // The adapter is set directly rather than through setListAdapter, so the empty view is
        // first updated by an accepted response.
        adapter = new MyAdapter();
        mRefreshListView.getRefreshableView().setAdapter(adapter);
        // Starts the first load through the pull-down path, asking for page 1.
        mRefreshListView.doPullRefreshing(true, 500);
    }

    /**
     * Fetches up to 20 orders: page 1 on refresh, pageIndex otherwise. All values are sent as
     * strings.
     */
    protected void getMyData(final boolean isRefresh) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", "" + (isRefresh ? 1 : pageIndex));
        requestParams.put("pageSize", "20");
        requestParams.put("isUsed", "true");
        HttpClient.get(activity, "http://api.health.example/2.0.5/AppService/Service/findMyExpOrderList", requestParams, new HttpClient.HttpClientHandler(activity) {
            @Override
            public void onSuccess(String responseString) {
                parseData(responseString, isRefresh);
            }

            @Override
            public void onFinish() {
                // Both indicators close because either gesture may have started the request.
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                //设置是否可以滚动加载更多。
                mRefreshListView.setScrollLoadEnabled(hasMoreData);
                super.onFinish();
            }
        });
    }

    /**
     * The adapter already exists from init, so this notifies it and shows the empty view only when
     * the list is empty.
     */
    private void setListAdapter() {
        if (adapter == null) {
            adapter = new MyAdapter();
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
     * Writes the placeholder message each time before returning the view.
     */
    private LinearLayout getEmptyView() {
        TextView msg = (TextView) emptyView.findViewById(R.id.empty_text);

        msg.setText("暂时没有信息");
        return emptyView;
    }

    /**
     * A null parse is ignored, and a result of 0 only toasts its message. In both cases the list,
     * the page counter, the cache and the adapter stay untouched. For example, a pull-down sets
     * pageIndex to 2, and the pull-up that follows asks for 2 and, if accepted, sets 3.
     */
    protected void parseData(String responseString, boolean isRefresh) {
        MyServiceResult serviceResult = JsonUtil.jsonObjToJava(responseString, MyServiceResult.class);
        if (null != serviceResult) {
            if (0 == serviceResult.getResult()) {
                showToast(serviceResult.getMessage());
            } else {
                // The whole list is stored under page 0, the same key that init reads back.
                pageIndex = isRefresh ? 2 : pageIndex + 1;
                // Old rows are dropped only once a response is accepted, so a failed pull-down
                // keeps what was shown.
                if (isRefresh) {
                    myServices.clear();
                }
                List<MyService> myServiceList = serviceResult.data;
                // Null data counts as an empty page and switches hasMoreData off.
                if (myServiceList != null) {
                    myServices.addAll(myServiceList);
                }
                addCache("http://api.health.example/2.0.5/AppService/Service/findMyExpOrderList" + 0, myServices);
                // 20 matches the requested pageSize. A full page may have a successor, and a
                // shorter one ends scroll loading.
                if (myServiceList != null && myServiceList.size() >= 20) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
                // Reached only on acceptance, so the empty view changes only when data has
                // arrived.
                setListAdapter();
            }
        }
    }

    /**
     * Rows are known only by position; getItem and getItemId return the fixed values null and 0.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row and its holder only when no recycled view is given; recycled rows
            // already carry a holder in their tag.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.my_service_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.orderId = (TextView) convertView.findViewById(R.id.orderId);
                viewHolder.orderDate = (TextView) convertView.findViewById(R.id.orderDate);
                viewHolder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);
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


            // An empty is_used leaves the status and evaluate views unchanged, so a recycled row
            // keeps the visibility it last had. parseBoolean treats any value other than "true"
            // (in any case) as pending.
            if (!TextUtils.isEmpty(order.is_used)) {
                if (Boolean.parseBoolean(order.is_used)) {
                    //已完成
                    v.orderStatus1.setVisibility(View.VISIBLE);
                    v.orderStatus.setVisibility(View.GONE);
                    v.evaluate.setVisibility(View.VISIBLE);

                    // A new listener per bind carries the order this row now shows.
                    v.evaluate.setOnClickListener(new OnEvaluateClick(order));
                } else {
                    //待服务
                    v.orderStatus.setVisibility(View.VISIBLE);
                    v.orderStatus1.setVisibility(View.GONE);

                    v.evaluate.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /**
     * Holds the six row views so reuse skips the lookups.
     */
    private class ViewHolder {
        public TextView orderId;
        public TextView orderDate;
        public TextView orderName;
        public TextView evaluate;
        public TextView orderStatus;

        public TextView orderStatus1;
    }

    /**
     * Opens the evaluation screen for one order, passing its service_id under "serviceId" through
     * intentTo.
     */
    private class OnEvaluateClick implements View.OnClickListener {

        private MyService myService;

        public OnEvaluateClick(MyService myService) {
            this.myService = myService;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("serviceId", myService.service_id);
            intentTo(PublishEvaluateActivity_.class, bundle);
        }
    }
}
