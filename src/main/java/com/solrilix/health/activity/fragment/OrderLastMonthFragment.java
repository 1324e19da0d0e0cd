/*
 * Loads the orders for the "recentMonth" interval from the server and shows them in a
 * pull-to-refresh list. Each order gets one row, with a nested row per order detail and a computed
 * total. The automatic first refresh and every pull-down call getMyData with isRefresh true, and a
 * pull-up calls it with false. The HTTP callback hands the body to parseData, which replaces or
 * extends the shared orders list, caches it, sets hasMoreData and refreshes the adapter. onFinish
 * then closes the refresh indicators and allows scroll loading only while hasMoreData is set.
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

import com.solrilix.health.R;
import com.solrilix.health.activity.ServiceDetailActivity_;
import com.solrilix.health.bean.baseinfo.Order;
import com.solrilix.health.bean.baseinfo.OrderDetail;
import com.solrilix.health.bean.baseinfo.result.OrderResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.order_list_fragment)
public class OrderLastMonthFragment extends BaseFragment {

    private static final String TAG = "OrderLastMonthFragment";

    @SystemService
    LayoutInflater       inflater;
    @ViewById(R.id.empty_view)
    LinearLayout         emptyView;

    /**
     * Reset to 1 by a pull-down and incremented after each accepted response in parseData.
     */
    private int                   pageIndex;

    @ViewById(R.id.list)
    PullToRefreshListView mRefreshListView;

    /**
     * Backing list shared by MyAdapter, parseData and the cache; a refresh clears it and a pull-up
     * appends to it.
     */
    private List<Order>   orders = new ArrayList<Order>();
    private Activity      activity;
    private MyAdapter     adapter;

    /**
     * Written by parseData and read in onFinish to decide whether scrolling to the end may load
     * more; init enables scroll loading before the first response arrives regardless of this
     * starting value.
     */
    private boolean       hasMoreData   = false;

    /**
     * Runs after the annotated views and the inflater are injected, so mRefreshListView and
     * emptyView are non-null here.
     */
    @AfterViews
    void init() {
        activity = getActivity();
        mRefreshListView.setTag(TAG);
        mRefreshListView.setScrollLoadEnabled(true);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts over from the first page, so parseData will clear the old
                // orders.
                pageIndex = 1;
                getMyData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up keeps the existing orders and appends the next response to them.
                getMyData(false);
            }
        });
        adapter = new MyAdapter();
        mRefreshListView.getRefreshableView().setAdapter(adapter);
        // The adapter is attached before the first refresh is started, so the first result has a
        // list to fill.
        mRefreshListView.doPullRefreshing(true, 500);
    }

    /**
     * The callback captures isRefresh and passes it through, so parseData knows whether to replace
     * or append.
     */
    protected void getMyData(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("interval", "recentMonth");
        HttpClient.get(activity, "http://api.service.example/2.0.5/AppService/Service/loadHasBuyHistoryList", params, new HttpClient.HttpClientHandler(activity) {
            @Override
            public void onSuccess(String content) {
                parseData(content, isRefresh);
            }

            @Override
            public void onFinish() {
                // Both indicators are closed because either pull direction may have started this
                // request; scroll loading then follows hasMoreData, which keeps its previous value
                // when no response was parsed.
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                mRefreshListView.setScrollLoadEnabled(hasMoreData);
                super.onFinish();
            }
        });
    }

    /**
     * Attaches a new adapter only if none exists, otherwise notifies the existing one, then shows
     * the empty placeholder when orders is empty.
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
     * Sets the placeholder message on every call before returning the injected empty view.
     */
    private LinearLayout getEmptyView() {
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂时没有订单");
        return emptyView;
    }
    /**
     * A null parse result is ignored, and a result code of 0 shows the server message as a toast
     * while leaving orders, the cache and hasMoreData unchanged.
     */
    protected void parseData(String content, boolean isRefresh) {
        OrderResult result = JsonUtil.jsonObjToJava(content, OrderResult.class);
        if (result != null) {
            if (result.getResult() == 0) {
                showToast(result.getMessage());
            } else {
                // Any non-zero result code counts as success: the page counter advances, a refresh
                // drops the old rows, and the new page is appended.
                pageIndex++;
                if (isRefresh) {
                    orders.clear();
                }
                List<Order> list = result.data;
                if (list != null) {
                    orders.addAll(list);
                }
                // The cache key is the endpoint plus the interval name, and it stores the whole
                // accumulated list, not just this page.
                addCache("http://api.service.example/2.0.5/AppService/Service/loadHasBuyHistoryList" + "recentMonth", orders);
                // a full page suggests more entries may follow
                if (list != null && list.size() >= 20) {
                    // For example, 20 orders keep scroll loading on, while 7 orders or a null data
                    // list turn it off in onFinish.
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
                setListAdapter();
            }
        }
    }

    /**
     * Reads orders directly, so each change to that list needs setListAdapter to notify the view.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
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
            // Recycled rows arrive with a ViewHolder tag already set; only new rows are inflated
            // and have their child views looked up.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.order_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.orderId = (TextView) convertView.findViewById(R.id.orderId);
                viewHolder.orderDate = (TextView) convertView.findViewById(R.id.orderDate);
                viewHolder.orderTotalPrice = (TextView) convertView.findViewById(R.id.orderTotalPrice);
                viewHolder.payNow = (TextView) convertView.findViewById(R.id.payNow);
                viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            Order order = orders.get(position);
            viewHolder.orderId.setText("订单编号:  " + order.order_no);
            viewHolder.orderDate.setText(order.order_time);
            // The listener and the detail rows are rebound on every call because a recycled row
            // may still carry a previous order's data.
            viewHolder.payNow.setOnClickListener(new OrderPayClick(order));
            bindView(viewHolder.container, order.data, viewHolder.orderTotalPrice);
            return convertView;
        }
    }


    /**
     * Clears the container, adds one inflated row with a click handler per detail, and writes the
     * sum of price times count into totalPrice; data must not be null.
     */
    public void bindView(LinearLayout child, List<OrderDetail> data, TextView totalPrice) {
        child.removeAllViews();
        BigDecimal total = BigDecimal.ZERO;
        for (OrderDetail orderDetail : data) {
            // Details with an empty count or price are still listed but add nothing to the total;
            // a count that is not an integer, or a price that is not a decimal, throws
            // NumberFormatException.
            if(!TextUtils.isEmpty(orderDetail.getCounts()) && !TextUtils.isEmpty(orderDetail.getService_price()))
            {
                int t = Integer.parseInt(orderDetail.getCounts());
                // Example: price " 12.50" and count "2" add 25.00; the trim applies only to the
                // sum, and the row below shows the price as received.
                total = total.add(new BigDecimal(orderDetail.getService_price().trim()).multiply(BigDecimal.valueOf(t)));
            }
            View v = inflater.inflate(R.layout.order_list_item_layout, null);
            TextView orderName = (TextView) v.findViewById(R.id.orderName);
            TextView price = (TextView) v.findViewById(R.id.price);
            orderName.setText(orderDetail.getService_name());
            price.setText(orderDetail.getService_price() + " 元" + " x " + orderDetail.getCounts());
            v.setOnClickListener(new OrderItemClick(orderDetail));
            child.addView(v);
        }
            // The sum is exact, and Double.toString shows the 55.0 total as "55.0 元".
            totalPrice.setText(Double.toString(total.doubleValue())+" 元");
    }

    /**
     * Opens the service detail screen for the clicked detail, passing its service id under the key
     * serviceId.
     */
    private class OrderItemClick implements View.OnClickListener {

        private OrderDetail orderDetail;

        public OrderItemClick(OrderDetail orderDetail) {
            this.orderDetail = orderDetail;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("serviceId", orderDetail.getService_id());
            intentTo(ServiceDetailActivity_.class, bundle);
        }
    }

    /**
     * Created per bound row for the pay button and holds that row's order.
     */
    private class OrderPayClick implements View.OnClickListener {

        private Order order;

        public OrderPayClick(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", order);
        }
    }

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView orderId;
        public TextView orderDate;
        public TextView orderTotalPrice;
        public TextView payNow;
        public LinearLayout container;
        public TextView paid;
    }
}
