/*
 * Shows one order-state tab of the signed-in user's orders as a paged pull-to-refresh list, and
 * lets each row cancel, pay, delete, evaluate, reorder or request a refund depending on its state.
 * The constructor only stores the shared state list and this tab's index. The injected init step
 * wires the pull gestures and loads page 0. Each response is parsed into orderLists, with display
 * names resolved from orderStates, and updateList builds the adapter once and afterwards just
 * notifies it. Cancel and delete calls reload page 0 when they succeed, and the shared progress
 * dialog mBar is shown around them.
 */
package com.solrilix.health.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solrilix.health.R;
import com.solrilix.health.activity.PublishEvaluateActivity_;
import com.solrilix.health.activity.ServiceEvaluateActivity_;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.bean.baseinfo.MyOrderList;
import com.solrilix.health.bean.baseinfo.OrderDetail;
import com.solrilix.health.bean.baseinfo.OrderList;
import com.solrilix.health.bean.baseinfo.result.MyOrderListResult;
import com.solrilix.health.bean.baseinfo.result.OrderState;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.PayHelper;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_order_manager_all_layout)
public class OrderManagerListLayout extends FrameLayout {

    /**
     * Modal progress dialog shared by the cancel and delete requests; it is created in init, so no
     * request may start before init has run.
     */
    private AwaitProgressBar mBar;
    private BaseAdapter baseAdapter;
    /**
     * Backing data for the adapter; it is cleared and appended in place and never reassigned, so
     * the adapter created once in updateList keeps reading the current rows.
     */
    private List<MyOrderList> orderLists = new ArrayList<>();
    /**
     * True when the last parsed page was full (20 rows); onFinish uses it to switch pull-up
     * loading on or off.
     */
    private boolean hasMoreData = true;
    /**
     * The ListView inside pull_list_all, taken in init; updateList sets the adapter on it and
     * image loading receives it.
     */
    ListView listAll;
    @ViewById
    PullToRefreshListView pull_list_all;
    @SystemService
    LayoutInflater inflater;

    /**
     * Send status of the first detail item of the order last tapped for payment or opened by a row
     * click; the refund button passes whatever value this field holds at the moment it is tapped.
     */
    String sendStatus;
    /**
     * 类型索引
     */
    private int index;
    /**
     * All order states; the entry at index gives this tab's stateId for requests, and the whole
     * list maps state ids to display names.
     */
    private List<OrderState> orderStates;
    /**
     * 上拉加载更多的序号
     */
    private int pageIndex;


    /**
     * Only stores its arguments, because the injected views do not exist yet; index must be a
     * valid position in orderStates, or loadMyOrderList throws when it reads it.
     */
    public OrderManagerListLayout(Context context, List<OrderState> orderStates, int index) {
        super(context);
        this.orderStates = orderStates;
        this.index = index;
    }

    /**
     * 根据stateId返回状态
     *
     * @param stateId
     * @return
     */
    private String getStateName(int stateId) {
        // Linear scan that parses each state_id as an int and returns the first matching name; for
        // example, stateId 3 against ids "1","2","3" returns the third name, and a non-numeric
        // state_id throws NumberFormatException.
        for (OrderState state : orderStates) {
            int state_id = Integer.parseInt(state.getState_id());
            if (state_id == stateId) {
                return state.getState_name();
            }
        }
        // Fallback label for ids missing from orderStates; such rows never match the unpaid check
        // in getView.
        return "未知";
    }

    /**
     * Runs once after injection; it sets up the progress dialog and the refresh callbacks, then
     * starts the first load.
     */
    @AfterViews
    void init() {
        mBar = new AwaitProgressBar(getContext());
        // Default progress text; DeleteOrderClickListener overwrites it with its own text, and
        // that text stays for later cancels too.
        mBar.setProgressText("正在删除");
        mBar.setTitle("请稍后");
        // The inner ListView is needed separately because the adapter and the image loader work on
        // it, not on the pull wrapper.
        listAll = pull_list_all.getRefreshableView();
        pull_list_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down asks for page 0 and replaces the whole list.
                loadMyOrderList(true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for page pageIndex and appends it to the list.
                loadMyOrderList(false);

            }

        });
        // The first load is a refresh, so a successful non-empty reply sets pageIndex to 1 and
        // builds the adapter.
        loadMyOrderList(true);
    }


    /**
     * 加载订单列表
     */
    private void loadMyOrderList(final boolean isRefresh) {

        RequestParams params = new RequestParams();
        params.put("personId", UserUtil.getPersonId(getContext()));
        // Filters the server query to this tab's state.
        params.put("stateId", orderStates.get(index).getState_id());
        // A refresh always requests page 0; a load-more requests pageIndex, which counts the pages
        // loaded so far. Example: refresh gets page 0 and pageIndex becomes 1, then the next
        // pull-up requests page 1 and pageIndex becomes 2.
        params.put("pageNo", isRefresh ? 0 : pageIndex);
        // Page size 20 matches the full-page threshold in praseMyOrderList; changing one without
        // the other breaks the has-more detection.
        params.put("pageSize", 20);

        HttpClient.post(getContext(), "http://api.service.example/2.0.5/AppService/Service/loadMyOrderList", params, new HttpClient.HttpClientHandler(getContext()) {
            @Override
            public void onSuccess(String content) {
                // An empty body leaves the list and paging untouched, while onFinish still ends
                // the refresh animation.
                if (TextUtils.isEmpty(content))
                    return;
                praseMyOrderList(content, isRefresh);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Both completion calls are made because the handler does not know which gesture
                // started the load; calling the idle one does no harm.
                pull_list_all.onPullDownRefreshComplete();
                pull_list_all.onPullUpRefreshComplete();
                // hasMoreData changes only for a non-empty successful page, so after an empty or
                // failed reply scroll loading keeps its previous setting.
                pull_list_all.setScrollLoadEnabled(hasMoreData);

            }
        });
    }

    /**
     * 解析全部订单返回的数据
     *
     * @param content
     */
    private void praseMyOrderList(String content, boolean isRefresh) {
        // Parses the list reply, updates orderLists and paging, and then redraws.
        Logger.i(content);

        MyOrderListResult orderResult = new Gson().fromJson(content, MyOrderListResult.class);
        // Result 0 means failure: the server message is toasted and the rows stay as they were,
        // though updateList still runs.
        if (orderResult.getResult() == 0) {// 加载失败
            Toast.makeText(getContext(), orderResult.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            List<MyOrderList> data = orderResult.getData();
            int size = data.size();
            // An empty page on refresh empties the list and resets paging; an empty page on
            // load-more changes nothing, so hasMoreData keeps its old value.
            if (size == 0) {// 返回0条数据
                if (isRefresh) {
                    orderLists.clear();
                    pageIndex = 0;
                }
            } else if (orderResult.getResult() == 1) { // 加载成功
                // Refresh sets the count to one loaded page, and each load-more adds one to it.
                pageIndex = isRefresh ? 1 : pageIndex + 1;

                if (isRefresh) {
                    orderLists.clear();// 删除所有
                }
                // State names are filled in before the rows are added, because getView shows them
                // and compares them to the unpaid label; a non-numeric state_id throws here.
                for (MyOrderList order : data) {
                    order.setStateName(getStateName(Integer.parseInt(order.getState_id())));
                }

                List<MyOrderList> d = orderResult.getData();
                // A full page means more may follow: 20 rows sets true, 7 rows sets false. When
                // the total is an exact multiple of 20, one extra pull-up returns 0 rows.
                if (d != null && d.size() >= 20) { // 如果这一页是满的，就说明有更多的数据没有加载，需要加载更多

                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }

                orderLists.addAll(orderResult.getData()); // 添加数据
            }
        }
        // Runs on every path, so even a failed first reply creates the adapter and shows an empty
        // list.
        updateList();
    }

    /**
     * 取消订单
     */
    private void upExpiredOrder(String orderId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        requestParams.put("orderSet", "true");
        HttpClient.post(getContext(), "http://api.service.example/2.0.5/AppService/Service/upExpiredOrder", requestParams, new HttpClient.HttpClientHandler(getContext()) {
            @Override
            public void onSuccess(String content) {
                if (TextUtils.isEmpty(content)) return;

                Result result = new Gson().fromJson(content, Result.class);
                if (result != null) {
                    int r = result.getResult();
                    // Only result 1 reloads page 0 so the cancelled order changes tab; the server
                    // message is toasted for any parsed result.
                    if (r == 1) // 如果操作成功，刷新
                    {
                        loadMyOrderList(true);
                    }
                    Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mBar.dismiss();
            }
        });
    }

    /**
     * 删除订单
     *
     * @param orderId
     */
    private void deletMyOrder(String orderId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        HttpClient.post(getContext(), "http://api.service.example/2.0.5/AppService/Service/deletMyOrder", requestParams, new HttpClient.HttpClientHandler(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                mBar.show();
            }

            @Override
            public void onSuccess(String content) {
                if (TextUtils.isEmpty(content)) return;

                Result result = new Gson().fromJson(content, Result.class);
                if (result != null) {
                    int r = result.getResult();
                    if (r == 1) // 如果操作成功，刷新
                    {
                        // A successful delete reloads page 0 so the removed order leaves the list.
                        loadMyOrderList(true);
                    }

                    Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
                mBar.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mBar.dismiss();
            }
        });
    }

    /**
     * The first call creates an anonymous adapter over orderLists; later calls only notify it,
     * since the list object never changes.
     */
    private void updateList() {
        if (baseAdapter == null) { // 第一次更新
            listAll.setAdapter(baseAdapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return orderLists.size();
                }

                @Override
                public Object getItem(int position) {
                    // Items are not looked up through the adapter; getView reads orderLists
                    // directly and listeners carry the order itself.
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // View-holder pattern: a row is inflated and its child views found only when
                    // there is no recycled view, and the holder rides in the view's tag.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.layout_order_manager_item, null);
                        ViewHolder viewHolder = new ViewHolder();
                        viewHolder.txt_company_name = (TextView) convertView
                                .findViewById(R.id.txt_company_name);
                        viewHolder.txt_status = (TextView) convertView
                                .findViewById(R.id.txt_status);
                        viewHolder.txt_title = (TextView) convertView
                                .findViewById(R.id.txt_title);

                        viewHolder.txt_num = (TextView) convertView
                                .findViewById(R.id.txt_num);
                        viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                        viewHolder.txt_quantity = (TextView) convertView
                                .findViewById(R.id.txt_quantity);
                        viewHolder.txt_price = (TextView) convertView
                                .findViewById(R.id.txt_price);
                        viewHolder.txt_buy = (TextView) convertView.findViewById(R.id.txt_buy);
                        viewHolder.img_order = (ImageView) convertView.findViewById(R.id.img_order);
                        viewHolder.txt_del = (TextView) convertView.findViewById(R.id.txt_del);

                        convertView.setTag(viewHolder);
                    }
                    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                    // The order for this position; its detail list must be non-null, because
                    // size() is called on it directly.
                    MyOrderList myOrderList = orderLists.get(position);
                    if (myOrderList != null) {
                        List<OrderDetail> orderDetails = myOrderList.getData();
                        if (orderDetails.size() > 0) {
                            // Only the first detail item supplies the thumbnail and the title,
                            // even when an order has several items.
                            OrderDetail orderDetail = orderDetails.get(0);
                            if (orderDetail != null) {
                                String imgUrl = orderDetail.getService_img();
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    // The image is requested only for a non-empty URL; otherwise
                                    // the recycled ImageView keeps whatever it showed before.
                                    UIUtils.loadListItemImage(getContext(), imgUrl, viewHolder.img_order, listAll, R.drawable.icon);
                                }

                            }
                        }

                        viewHolder.txt_company_name
                                .setText(myOrderList.getSteward_name());//管家公司名称
                        viewHolder.txt_status.setText(myOrderList.getStateName());
                        viewHolder.txt_title.setText(orderDetails.size() > 0 ? orderDetails.get(0)
                                .getService_name() : "");
                        viewHolder.txt_num.setText(myOrderList.getOrder_no());//订单编号
                        viewHolder.txt_time.setText(myOrderList.getOrder_time());
                        viewHolder.txt_quantity.setText(myOrderList.getCounts());//购买数量
                        // The price is shown with a yuan sign prefix and no formatting.
                        viewHolder.txt_price.setText("￥" + myOrderList.getPrice());
                        // The default buy action opens product details for the ticket's service
                        // id. The state branches below replace it, except for state 5, which keeps
                        // this action.
                        viewHolder.txt_buy.setTag(myOrderList);
                        viewHolder.txt_buy.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MyOrderList orderList = (MyOrderList) v.getTag();
                                String id = orderList.getTicket().getService_id();//服务id
                                //进入产品详情页
                                ProductDetailsActivity_.intent(getContext()).extra("serviceId", id).start();

                            }
                        });
                        // The cancel and state-4 delete dialogs read the order back from this tag
                        // on the tapped view.
                        viewHolder.txt_del.setTag(myOrderList);

                        //根据状态设置背景
                        String state_id = myOrderList.getState_id();
                        // Status badge background by state id 1 to 6, where 2, 3 and 4 share one
                        // drawable; other ids set no background.
                        if (state_id.equals("1")) {
                            viewHolder.txt_status
                                    .setBackgroundResource(R.drawable.dd_zt_3);
                        } else if (state_id.equals("2"))
                        {
                            viewHolder.txt_status
                                    .setBackgroundResource(R.drawable.dd_zt_4);
                        } else if (state_id.equals("3"))
                        {
                            viewHolder.txt_status
                                    .setBackgroundResource(R.drawable.dd_zt_4);
                        } else if (state_id.equals("4")) {
                            viewHolder.txt_status
                                    .setBackgroundResource(R.drawable.dd_zt_4);
                        } else if (state_id.equals("5")) {
                            viewHolder.txt_status
                                    .setBackgroundResource(R.drawable.dd_zt_2);

                        } else if (state_id.equals("6")) {
                            viewHolder.txt_status
                                    .setBackgroundResource(R.drawable.dd_zt_1);
                        }

                        // The unpaid case needs both the resolved name equal to the unpaid label
                        // and state id "1", so an id missing from orderStates never shows the pay
                        // and cancel actions.
                        if (myOrderList.getStateName().equals("未付款") && myOrderList.getState_id().equals("1")) {//如果为未付款，设置为取消订单
                            viewHolder.txt_del.setText("取消订单");
                            viewHolder.txt_del.setVisibility(View.VISIBLE);
                            viewHolder.txt_buy.setText("立即付款");
                            // 取消订单
                            viewHolder.txt_del.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirmation dialog: the confirm label sits on the negative
                                    // button and runs the cancel, and the cancel label sits on the
                                    // positive button and only closes the dialog.
                                    new AlertDialog.Builder(getContext())
                                            .setMessage("确认取消该订单？")
                                            .setNegativeButton("确认",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                            // upExpiredOrder does not show the progress dialog
                                                            // itself, so it is shown here before the request.
                                                            mBar.show();
                                                            // v is the tapped cancel view, and its tag is this
                                                            // row's order.
                                                            MyOrderList orderList = (MyOrderList) v.getTag();
                                                            upExpiredOrder(orderList.getOrder_id());
                                                        }
                                                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();

                                }

                            });
                            //立即付款
                            viewHolder.txt_buy.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyOrderList list = (MyOrderList) v.getTag();
                                    // Payment needs send status "1" and an end date accepted by
                                    // DateUtil.checkEnd24Date; each failed check shows its own
                                    // toast. The send status is also stored in the shared
                                    // sendStatus field.
                                    sendStatus = list.getData().get(0).getSend_status();
                                    if ("1".equals(sendStatus)) {
                                        String endDate = myOrderList.getData().get(0).getEnd_date();//判断服务是否过期
                                        if (DateUtil.checkEnd24Date(endDate)) {//服务未过期，可以付款
                                            // Builds a minimal OrderList (time, number, first
                                            // item's name and price, count) as the input for
                                            // PayHelper.realPay.
                                            OrderList orderList = new OrderList();
                                            orderList.setOrder_time(list.getOrder_time());//下单时间
                                            orderList.setOrder_no(list.getOrder_no());
                                            OrderDetail orderDetail = new OrderDetail();
                                            orderDetail.setService_name(list.getData().get(0).getService_name());//服务名称
                                            orderDetail.setService_price(list.getData().get(0).getService_price());//服务原来的价钱
                                            orderList.setOrderDetail(orderDetail);
                                            orderList.setCounts(list.getCounts());//购买数量

                                            //发起付款请求
                                            PayHelper payHelper = PayHelper.getInstance(getContext());
                                            payHelper.realPay(orderList);
                                        } else {
                                            Toast.makeText(getContext(), "服务已过期，不能购买", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "服务已经下架，不能购买", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else if (state_id.equals("3")) {
                            viewHolder.txt_del.setVisibility(View.VISIBLE);
                            viewHolder.txt_del.setText("删除");
                            viewHolder.txt_del.setOnClickListener(new DeleteOrderClickListener(myOrderList));
                            viewHolder.txt_buy.setText("立即评价");
                            String isComment = myOrderList.getIs_comment();//评论状态
                            if (!TextUtils.isEmpty(isComment)) {
                                if (isComment.equals("false")) {//未评论
                                    viewHolder.txt_buy.setOnClickListener(new EevaluateClickListener(myOrderList));
                                } else {//已评论
                                    viewHolder.txt_buy.setText("查看评价");
                                    viewHolder.txt_buy.setOnClickListener(new CheckEevaluateClickListener(myOrderList));
                                }
                            } else {
                                viewHolder.txt_buy.setOnClickListener(new EevaluateClickListener(myOrderList));
                            }
                        } else if (state_id.equals("6")) {
                            viewHolder.txt_del.setVisibility(View.VISIBLE);
                            viewHolder.txt_del.setText("删除");
                            viewHolder.txt_del.setOnClickListener(new DeleteOrderClickListener(myOrderList));
                            viewHolder.txt_buy.setText("再次购买");
                            //再次购买
                            viewHolder.txt_buy.setOnClickListener(new BuyAgainClickListener(myOrderList));
                        } else if (state_id.equals("4")) {
                            viewHolder.txt_del.setVisibility(View.VISIBLE);
                            viewHolder.txt_del.setText("删除");
                            viewHolder.txt_del.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    new AlertDialog.Builder(getContext())
                                            .setMessage("确认删除该订单？")
                                            .setNegativeButton("确认",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                            // Shown before the request; deletMyOrder also shows
                                                            // it in onStart.
                                                            mBar.show();
                                                            MyOrderList orderList = (MyOrderList) v.getTag();
                                                            deletMyOrder(orderList.getOrder_id());
                                                        }
                                                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {

                                        }
                                    })
                                            .show();

                                }

                            });
                            viewHolder.txt_buy.setVisibility(View.VISIBLE);
                            viewHolder.txt_buy.setText("再次购买");

                            viewHolder.txt_buy.setOnClickListener(new BuyAgainClickListener(myOrderList));

                        } else if (state_id.equals("5")) {
                            viewHolder.txt_del.setVisibility(View.GONE);//不能删除
                            viewHolder.txt_buy.setText("再次购买");
                        } else if (state_id.equals("2")) {
                            viewHolder.txt_del.setVisibility(View.GONE);//不能删除
                            viewHolder.txt_buy.setText("申请退款");
                            //申请退款
                            viewHolder.txt_buy.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OrderRefundActivity_.intent(getContext()).extra("myOrderList", myOrderList).
                                            extra("sendStatus", sendStatus).startForResult(-1);
                                }
                            });
                        } else {
                            // Any other state id hides delete and keeps the default buy action.
                            viewHolder.txt_del.setVisibility(View.GONE);//不能删除
                        }
                    }
                    // Tapping anywhere else on the row opens the order status and payment screen
                    // for that order.
                    convertView.setOnClickListener(new OrderManagerListClick(myOrderList));

                    return convertView;
                }
            });
        } else { // 不是第一次更新
            baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView txt_company_name;//管家公司名字
        public TextView txt_status;//订单状态
        public TextView txt_title;//订单名字
        public TextView txt_num;//订单号
        public TextView txt_time;//下单时间
        public TextView txt_quantity;//购买数量
        public TextView txt_price;//价格
        public TextView txt_buy;//购买
        public ImageView img_order;
        public TextView txt_del;//删除
    }

    /**
     * 查看评论的点击事件监听
     */

    private class CheckEevaluateClickListener implements OnClickListener {

        /**
         * The order whose first item's service id opens the view-evaluation screen.
         */
        private MyOrderList orderList;

        public CheckEevaluateClickListener(MyOrderList myOrderList) {
            this.orderList = myOrderList;
        }

        @Override
        public void onClick(View v) {
            // Needs at least one detail item; get(0) throws on an empty list.
            ServiceEvaluateActivity_.intent(getContext()).extra("serviceId",orderList.getData().get(0).getService_id()).start();
        }
    }

    /**
     * 再次购买的点击事件
     */

    private class BuyAgainClickListener implements OnClickListener {
        /**
         * The order whose first detail item names the service to reorder.
         */
        private MyOrderList orderList;

        public BuyAgainClickListener(MyOrderList orderList) {
            this.orderList = orderList;
        }

        /**
         * Reorders through the first detail item's service id, whereas the default buy action uses
         * the ticket's service id.
         */
        @Override
        public void onClick(View v) {
            //进入产品详情页
            ProductDetailsActivity_.intent(getContext()).extra("serviceId",orderList.getData().get(0).getService_id()).start();

        }
    }

    /**
     * One-tap delete with no confirmation, used for states 3 and 6; it sends a GET with
     * orderSet=true to the same delete service that deletMyOrder posts to.
     */
    private class DeleteOrderClickListener implements OnClickListener {
        private MyOrderList orderList;

        public DeleteOrderClickListener(MyOrderList orderList) {
            this.orderList = orderList;
        }

        @Override
        public void onClick(View v) {
            // Replaces the progress text, and the new text also shows for later cancels and
            // deletes.
            mBar.setProgressText("正在删除订单");
            mBar.show();

            RequestParams params = new RequestParams();
            params.put("orderId", orderList.getOrder_id());
            params.put("orderSet", "true");
            HttpClient.get(getContext(), "http://api.service.example/2.0.5/AppService/Service/deletMyOrder", params, new HttpClient.HttpClientHandler(getContext()) {
                @Override
                public void onSuccess(String content) {

                    if (!TextUtils.isEmpty(content)) {
                        // The server message is toasted whenever a body arrives, whatever its
                        // result code.
                        Result result = JsonUtil.jsonObjToJava(content, Result.class);
                        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Reloads page 0 after any success callback, whether or not the delete worked
                    // and even for an empty body.
                    loadMyOrderList(true);
                }

                @Override
                public void onFailure(Throwable error) {
                    // Failure is left to the base handler; the progress dialog still closes in
                    // onFinish.
                    super.onFailure(error);

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mBar.dismiss();
                }
            });
        }
    }

    /**
     * 评价的点击监听
     */

    private class EevaluateClickListener implements OnClickListener {

        /**
         * The order whose first item's service id and order number are passed to the evaluation
         * screen.
         */
        private MyOrderList mMyOrderList;

        public EevaluateClickListener(MyOrderList myOrderList) {
            this.mMyOrderList = myOrderList;
        }

        @Override
        public void onClick(View v) {
            PublishEvaluateActivity_.intent(getContext()).extra("serviceId", mMyOrderList
                    .getData().get(0).getService_id()).extra("orderNo", mMyOrderList.getOrder_no()).start();
        }
    }

    /**
     * Opens the order status and payment screen for the tapped row, passing the order, first
     * item's send status and end date, state id and order id.
     */
    private class OrderManagerListClick implements OnClickListener {
        private MyOrderList mMyOrderList;

        public OrderManagerListClick(MyOrderList myOrderList) {
            this.mMyOrderList = myOrderList;
        }

        @Override
        public void onClick(View v) {
            String state_id = mMyOrderList.getState_id();//状态Id
            // Also overwrites the shared sendStatus field, so a later refund tap on another row
            // passes this order's value.
            sendStatus = mMyOrderList.getData().get(0).getSend_status();//服务状态

            // Like the send status, the end date comes from the first detail item, so an order
            // with no items throws here.
            String endDate = mMyOrderList.getData().get(0).getEnd_date();//服务到期时间
            OrderStatePayActivity_.intent(getContext()).extra("myOrderList", mMyOrderList).extra("sendStatus", sendStatus).extra("endDate", endDate).extra("stateId", state_id).extra("orderId", mMyOrderList.getOrder_id()).startForResult(-1);
        }
    }
}
