/*
 * Shows one order's details and its action buttons, and runs the follow-up action the user picks
 * for that order. init labels the two bottom buttons from the stateId extra and then calls
 * loadMyOrderDetail, whose response fills myOrderDetail and orderList and triggers setView. Those
 * two fields are then read by the click handlers, which cancel, delete, pay, request a refund,
 * evaluate or reopen the product. The refund screen is started for a result, and on return the
 * order is fetched again and the views are rebuilt.
 */
package com.solrilix.health.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrilix.health.R;
import com.solrilix.health.activity.AskActivity_;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.activity.PublishEvaluateActivity_;
import com.solrilix.health.activity.ServiceEvaluateActivity_;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity_;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.bean.baseinfo.MyOrderDetail;
import com.solrilix.health.bean.baseinfo.MyOrderList;
import com.solrilix.health.bean.baseinfo.OrderDetail;
import com.solrilix.health.bean.baseinfo.OrderList;
import com.solrilix.health.bean.baseinfo.Ticket;
import com.solrilix.health.bean.baseinfo.TicketItem;
import com.solrilix.health.bean.baseinfo.result.MyOrderDetailResult;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.PayHelper;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_state_pay)
public class OrderStatePayActivity extends BaseActivity {

    /**
     * Sent as the orderId parameter of the detail, cancel and delete requests.
     */
    @Extra
    String orderId;
    /**
     * A code from "1" to "6" that picks the button labels, the timeline rows and what each button
     * does. It must be passed in, because it is compared with equals and never null-checked.
     */
    @Extra
    String stateId;
    /**
     * Payment is allowed only when this equals "1"; any other value, including null, gives the
     * "service expired" toast.
     */
    @Extra
    String sendStatus;
    /**
     * Passed to DateUtil.checkEndDate before paying; payment goes ahead only when that check
     * returns true.
     */
    @Extra
    String endDate;
    /**
     * Read only for its is_comment flag, by the state "3" label in init and by evaluate; the
     * refund branch declares its own local of the same name.
     */
    @Extra
    MyOrderList myOrderList;

    /**
     * Null until the first non-empty detail response; the click handlers dereference it, so they
     * assume the load has completed.
     */
    private MyOrderDetail myOrderDetail;
    private AwaitProgressBar mBar;
    private OrderList orderList;
    /**
     * Shared helper obtained with getInstance(this); realPay hands it the orderList built from the
     * detail response.
     */
    private PayHelper mPayHelper;

    /**
     * Inflates the per-ticket rows and the timeline rows that setView adds.
     */
    @SystemService
    LayoutInflater inflater;

    @ViewById
    TextView txt_info_title;
    @ViewById
    TextView txt_info_subtitle;
    @ViewById
    TextView txtItemPrice;
    @ViewById
    TextView txtAmount;
    @ViewById
    TextView txtAmountCenter;
    @ViewById
    TextView txtQuantity;
    @ViewById
    TextView txtTotality;
    @ViewById
    TextView txtUsed;
    @ViewById
    TextView txtRefund;
    @ViewById
    TextView txtOrderNo;
    @ViewById
    TextView txtStatus;
    @ViewById
    ImageView imgStatus;
    @ViewById
    ImageView imgOrderPay;
    @ViewById
    LinearLayout layout_ticket;
    @ViewById
    TextView txt_end_time;
    @ViewById
    LinearLayout layout_container_time;
    @ViewById
    View layout_not_pay;
    @ViewById
    TextView txt_left;
    @ViewById
    TextView txt_right;
    @ViewById
    TextView txtFreeAdvice;
    @ViewById
    TextView txtPay;

    /**
     * Runs once the views are injected. It sets the button labels before any network data exists,
     * then starts the detail request. Example: stateId "2" hides the parent of txt_left and leaves
     * only the refund button.
     */
    @AfterViews
    void init() {
        actionBar.setTitle("订单详情");
        mBar = new AwaitProgressBar(this);
        mPayHelper = PayHelper.getInstance(this);
        mBar.setTitle("请稍后");

        actionBar.setTitle("订单详情");
        if (stateId.equals("1")) {
            txt_left.setText("取消订单");
            txt_right.setText("立即付款");
        } else if (stateId.equals("2")) {
            ((View) txt_left.getParent()).setVisibility(View.GONE);
            txt_right.setText("申请退款");
        } else if (stateId.equals("3")) {
            txt_left.setText("再次购买");
            // State "3" needs myOrderList to be passed; its is_comment string "true" selects the
            // view-evaluation label, and any other value selects the write-evaluation label.
            if (myOrderList.getIs_comment().equals("true")) {
                txt_right.setText("查看评价");
            } else {
                txt_right.setText("立即评价");
            }

        } else if (stateId.equals("4")) {
            txt_left.setText("删除订单");
            txt_right.setText("再次购买");
        } else if (stateId.equals("5")) {
            ((View) txt_left.getParent()).setVisibility(View.GONE);
            txt_right.setText("再次购买");
        } else if (stateId.equals("6")) {
            txt_left.setText("删除订单");
            txt_right.setText("再次购买");
        }

        // The views below the buttons stay empty until this request's success handler calls
        // setView.
        loadMyOrderDetail();
    }

    /**
     * Posts the order id and shows the progress bar for as long as the request runs. It is also
     * called again from onActivityResult, so each call replaces myOrderDetail and orderList.
     */
    private void loadMyOrderDetail() {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        HttpClient.post(this, "https://api.service.example/2.0.5/AppService/Service/loadMyOrderDetail", params, new HttpClient.HttpClientHandler(this) {
            // onStart and onFinish bracket the request, so the bar is shown and dismissed around
            // the call whatever the outcome.
            @Override
            public void onStart() {
                super.onStart();
                mBar.setProgressText("请稍后，正在获取订单信息");
                mBar.show();
            }

            @Override
            public void onSuccess(String content) {
                // An empty body is ignored, and any previously loaded detail and views are left as
                // they were.
                if (!TextUtils.isEmpty(content)) {
                    MyOrderDetailResult result = JsonUtil.jsonObjToJava(content, MyOrderDetailResult.class);
                    myOrderDetail = result.getData();

                    // Build the OrderList that realPay hands to PayHelper and that the refund flow
                    // copies. It stays null until the first non-empty response arrives, so paying
                    // before then shows the "下架" toast.
                    orderList = new OrderList();
                    orderList.setOrder_time(myOrderDetail.getOrder_time());
                    orderList.setOrder_no(myOrderDetail.getOrder_no());
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setService_name(myOrderDetail.getOrderDetail().getService_name());
                    orderDetail.setService_price(myOrderDetail.getOrderDetail().getService_price());
                    orderList.setOrderDetail(orderDetail);
                    orderList.setCounts(myOrderDetail.getCounts());

                    // setView runs only after orderList is built, so by the time the views are
                    // refreshed the pay and refund actions have their data.
                    setView();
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
     * Rebuilds every detail view from myOrderDetail. Because it can run more than once, it clears
     * the dynamic rows first so that a reload does not duplicate them.
     */
    private void setView() {
        if (myOrderDetail != null) {
            layout_container_time.removeAllViews();
            // Keeps child 0 of layout_ticket and removes the rest. Example: with 4 children, it
            // removes indices 1 to 3 and leaves the first one in place.
            layout_ticket.removeViews(1, layout_ticket.getChildCount() - 1);

            txtItemPrice.setText("￥ " + myOrderDetail.getOrderDetail().getService_price());
            txt_info_title.setText(myOrderDetail.getSteward_name());
            txt_info_subtitle.setText(myOrderDetail.getOrderDetail().getService_name());
            UIUtils.loadImage(this, myOrderDetail.getOrderDetail().getService_img(), imgOrderPay, R.drawable.icon);
            txtAmount.setText("￥" + myOrderDetail.getPrice());
            txtAmountCenter.setText("￥" + myOrderDetail.getPrice());
            // Both the quantity and the total show getCounts; used and refunded come from the end
            // and back counts.
            txtQuantity.setText(myOrderDetail.getCounts());
            txtTotality.setText(myOrderDetail.getCounts());
            txtUsed.setText(myOrderDetail.getEnd_counts());
            txtRefund.setText(myOrderDetail.getBack_counts());
            txtOrderNo.setText(myOrderDetail.getOrder_no());
            txtStatus.setText(myOrderDetail.getStateName());

            txt_end_time.setText(myOrderDetail.getEndDate());

            // One inflated row per ticket, with its number and status name, is appended below the
            // kept first child.
            List<Ticket> tickets = myOrderDetail.getTicketList();
            if (tickets.size() > 0) {
                for (Ticket ticket : tickets) {
                    View view = inflater.inflate(R.layout.layout_order_verify, null);

                    TextView txt_num = (TextView) view.findViewById(R.id.txt_num);
                    txt_num.setText(ticket.getTicket_no());

                    TextView txt_state = (TextView) view.findViewById(R.id.txt_state);
                    txt_state.setText(ticket.getStatus_name());

                    layout_ticket.addView(view);
                }
            } else {
                // With no tickets the whole section is hidden.
                layout_ticket.setVisibility(View.GONE);
            }

            // <editor-fold desc="Pay Time">
            if (stateId.equals("1")) {
                // The timeline rows grow with the state. State "1" shows only the submit time; "2"
                // and "5" add the pay date; "3" adds the pay date and the ticket's use date; "4"
                // adds the cancel time; "6" adds the pay date and the refund time.
                layout_container_time.addView(getLayoutPayTime("提交订单", myOrderDetail.getOrder_time()));
            } else if (stateId.equals("2")) {
                layout_container_time.addView(getLayoutPayTime("提交订单", myOrderDetail.getOrder_time()));
                layout_container_time.addView(getLayoutPayTime("支付成功", myOrderDetail.getPay_date()));
            } else if (stateId.equals("3")) {
                layout_container_time.addView(getLayoutPayTime("提交订单", myOrderDetail.getOrder_time()));
                layout_container_time.addView(getLayoutPayTime("支付成功", myOrderDetail.getPay_date()));
                layout_container_time.addView(getLayoutPayTime("验证时间", myOrderDetail.getTicket().getUse_date()));
            } else if (stateId.equals("4")) {
                layout_container_time.addView(getLayoutPayTime("提交订单", myOrderDetail.getOrder_time()));
                layout_container_time.addView(getLayoutPayTime("取消时间", myOrderDetail.getCancel_time()));
            } else if (stateId.equals("5")) {
                layout_container_time.addView(getLayoutPayTime("提交订单", myOrderDetail.getOrder_time()));
                layout_container_time.addView(getLayoutPayTime("支付成功", myOrderDetail.getPay_date()));
            } else if (stateId.equals("6")) {
                layout_container_time.addView(getLayoutPayTime("提交订单", myOrderDetail.getOrder_time()));
                layout_container_time.addView(getLayoutPayTime("支付成功", myOrderDetail.getPay_date()));
                layout_container_time.addView(getLayoutPayTime("退款成功", myOrderDetail.getRefund_time()));
            }
            // </editor-fold>
        }
    }

    /**
     * Inflates a new label-and-time row on each call, without attaching it; the caller adds it to
     * layout_container_time.
     */
    private View getLayoutPayTime(String label, String time) {
        View layout_pay_time = inflater.inflate(R.layout.layout_pay_time,
                null);

        TextView txt_label_time = (TextView) layout_pay_time
                .findViewById(R.id.txt_label_time);
        txt_label_time.setText(label);

        TextView txt_time = (TextView) layout_pay_time.findViewById(R.id.txt_time);
        txt_time.setText(time);

        return layout_pay_time;
    }

    /**
     * One handler for five views, dispatched on the view id. Every branch except the pay checks
     * reads myOrderDetail, so it relies on the detail having loaded.
     */
    @Click({R.id.txt_info_title, R.id.txt_info_subtitle, R.id.txt_free_advice, R.id.txt_left, R.id.txt_right})
    void click(View view) {
        switch (view.getId()) {
            case R.id.txt_info_title:
                // The organization id is built from the public person_id field of getServiceList
                // and passed as a String.
                OrganizationDetailsActivity_.intent(this).extra("organizationId", "" + myOrderDetail.getServiceList().person_id).start();
                break;

            case R.id.txt_info_subtitle:
                // Concatenating with "" passes serviceId as a String here, whereas buyAgain passes
                // the getter's value unchanged.
                ProductDetailsActivity_.intent(this).extra("serviceId", "" + myOrderDetail.getOrderDetail().getService_id()).start();
                break;

            case R.id.txt_left:
                // In state "2" the left button's parent is hidden, so that state has no branch
                // here.
                if (stateId.equals("1")) {
                    //取消订单
                    upExpiredOrder();
                } else if (stateId.equals("3")) {
                    //再次购买
                    buyAgain();
                } else if (stateId.equals("4")) {
                    //删除订单
                    deletMyOrder();
                } else if (stateId.equals("5")) {
                    //再次购买
                    buyAgain();
                } else if (stateId.equals("6")) {
                    //删除订单
                    deletMyOrder();
                }
                break;

            case R.id.txt_right:
                // Each state maps to one right-button action that matches the label set in init.
                if (stateId.equals("1")) {
                    //立即付款
                    realPay();
                } else if (stateId.equals("2")) {
                    //申请退款
                    MyOrderList myOrderList = new MyOrderList();
                    // Builds the refund payload from orderList, so the detail response must have
                    // arrived. The orderList field is copied into a new local MyOrderList that
                    // shadows the field.
                    myOrderList.copyToOrderList(orderList);
                    List<TicketItem> ticketItems = new ArrayList<TicketItem>();
                    List<Ticket> tickets = myOrderDetail.getTicketList();
                    // One TicketItem per ticket, each carrying the order's service price and end
                    // date.
                    for (Ticket ticket : tickets) {
                        TicketItem ticketItem = new TicketItem();
                        ticketItem.copyToTicket(ticket, myOrderDetail.getOrderDetail().getService_price());
                        ticketItem.setEND_DATE(myOrderDetail.getEndDate());
                        ticketItems.add(ticketItem);
                    }
                    myOrderList.setOrder_id(myOrderDetail.getOrder_id());
                    myOrderList.setTicketList(ticketItems);

                    // Request code 1 is the one onActivityResult checks before reloading the
                    // order.
                    OrderRefundActivity_.intent(this).extra("myOrderList", myOrderList).startForResult(1);
                } else if (stateId.equals("3")) {
                    //立即评价 / 查看评价
                    evaluate();
                } else if (stateId.equals("4")) {
                    //再次购买
                    buyAgain();
                } else if (stateId.equals("5")) {
                    //再次购买
                    buyAgain();
                } else if (stateId.equals("6")) {
                    //再次购买
                    buyAgain();
                }
                break;

            case R.id.txt_free_advice:
                // Opens the ask screen for the steward named in the order detail.
                AskActivity_.intent(this).extra("stewardId", myOrderDetail.getSteward_id()).start();
                break;
        }
    }

    /**
     * Shows the bar before sending the order id with orderSet "true" as a GET. Once a response or
     * failure arrives, the activity closes.
     */
    private void upExpiredOrder() {
        mBar.setProgressText("正在取消");
        mBar.show();

        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("orderSet", "true");
        HttpClient.get(this, "https://api.service.example/2.0.5/AppService/Service/upExpiredOrder", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    Result result = JsonUtil.jsonObjToJava(content, Result.class);
                    OrderStatePayActivity.this.showToast(result.getMessage());
                }
                // Dismissal and finish run even when the body is empty, in which case no toast is
                // shown.
                mBar.dismiss();
                OrderStatePayActivity.this.finish();
            }

            // A failed request also dismisses the bar and closes the screen, with no message
            // beyond what the base handler does.
            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                mBar.dismiss();
                OrderStatePayActivity.this.finish();
            }
        });
    }

    /**
     * Has the same shape as upExpiredOrder but calls the delete endpoint: it shows the server
     * message when there is one and closes the screen on both success and failure.
     */
    private void deletMyOrder() {
        mBar.setProgressText("正在删除订单");
        mBar.show();

        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("orderSet", "true");
        HttpClient.get(this, "https://api.service.example/2.0.5/AppService/Service/deletMyOrder", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    Result result = JsonUtil.jsonObjToJava(content, Result.class);
                    OrderStatePayActivity.this.showToast(result.getMessage());
                }
                mBar.dismiss();
                OrderStatePayActivity.this.finish();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                mBar.dismiss();
                OrderStatePayActivity.this.finish();
            }
        });
    }

    /**
     * Three checks run in order, and the first failing one picks the toast. A null orderList means
     * the detail never arrived; a sendStatus other than "1" blocks payment; and an end date
     * rejected by checkEndDate blocks payment too. Example: with orderList set, sendStatus "1" and
     * checkEndDate true, the order goes to mPayHelper.realPay.
     */
    private void realPay() {
        if (orderList != null) {
            if ("1".equals(sendStatus)) {
                if (DateUtil.checkEndDate(endDate)) {
                    mPayHelper.realPay(orderList);
                } else {
                    Toast.makeText(this, "订单已过期，不能立即付款", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "服务已过期，不能立即付款", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "服务已经下架，不能立即付款", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reopens the product page for this order's service so it can be bought again.
     */
    private void buyAgain() {
        ProductDetailsActivity_.intent(this).extra("serviceId", myOrderDetail.getOrderDetail().getService_id()).start();
    }

    /**
     * An is_comment value of exactly "false" opens the screen for writing an evaluation, with the
     * service id and order number. Any other value opens the screen that lists the evaluations.
     */
    private void evaluate() {
        if (myOrderList.getIs_comment().equals("false")) {
            PublishEvaluateActivity_.intent(this).extra("serviceId", myOrderDetail.getOrderDetail().getService_id()).extra("orderNo", myOrderDetail.getOrder_no()).start();
        } else {
            ServiceEvaluateActivity_.intent(this).extra("serviceId", myOrderDetail.getOrderDetail().getService_id()).start();
        }
    }

    /**
     * Only a result for request code 1 with RESULT_OK triggers a reload, which fetches the detail
     * again and rebuilds the views through setView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            loadMyOrderDetail();
        }
    }
}
