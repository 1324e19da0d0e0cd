/*
 * Shows the details of one order passed in as the order extra and offers cancel, pay and
 * free-advice actions. init() runs after the views are bound and copies price, counts, order
 * number, time, unit and state from the order list into the text views; order must be non-null,
 * since it is dereferenced without a check. click() routes by view id: cancel sends an
 * expired-order request and closes the screen on success or failure, pay hands the order list to
 * PayHelper, and free advice opens the ask screen with the order's steward id. Every action does
 * nothing when the order has no order list.
 */
package com.solrilix.health.activity.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.AskActivity_;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.OrderDetail;
import com.solrilix.health.bean.baseinfo.OrderList;
import com.solrilix.health.bean.baseinfo.result.AddMyOrderResult;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.PayHelper;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_pay)
public class OrderPayActivity extends BaseActivity{

	@Extra
	AddMyOrderResult order;
	@ViewById
	ImageView imgOrderPay,imgStatus;
	@ViewById
	TextView txtInfoTitle,txtInfoSubtitle,txtItemPrice,txtStatus,
	txtQuantity,txtTotality,txtUsed,txtRefund,txtOrderNo,txtTime,
	txtAmount,txtAmountCenter;
	@ViewById
	TextView txtCancel,txtPay,txtFreeAdvice;

	private PayHelper mPayHelper;
	private AwaitProgressBar bar;
	private OrderDetail orderDetail;
	private OrderList orderList;

	@AfterViews
	void init() {
		// The progress bar is shown only while the cancel request is running.
		bar = new AwaitProgressBar(this);
		mPayHelper = PayHelper.getInstance(this);
		bar.setTitle("请稍后");
		actionBar.setTitle("订单支付");

		orderList = order.getOrderList();
		// Without an order list every field keeps its layout default and orderList stays null,
		// which turns each action in click() into a no-op.
		if(orderList!=null){
			orderDetail = orderList.getOrderDetail();
			// Detail fields are filled only when a detail is present; the amount, counts and state
			// below still come from the order list.
			if(orderDetail!=null){
				txtItemPrice.setText("￥ "+orderDetail.getService_price());
				txtInfoSubtitle.setText(orderDetail.getService_name());
				UIUtils.loadImage(this, orderDetail.getService_img(), imgOrderPay, R.drawable.icon);
			}

			// The same order price fills both amount views, each prefixed with the yuan sign.
			txtAmount.setText("￥"+orderList.getPrice());
			txtAmountCenter.setText("￥"+orderList.getPrice());

			txtQuantity.setText(orderList.getCounts());
			txtTotality.setText(orderList.getCounts());
			txtUsed.setText(orderList.getEnd_counts());
			txtRefund.setText(orderList.getBack_counts());
			txtOrderNo.setText(orderList.getOrder_no());
			txtTime.setText(orderList.getOrder_time());
			order.getOrderList().getContacts();
			txtInfoTitle.setText(orderList.getServiceList().getUnit_name());
			txtStatus.setText(orderList.getStateName());
		}
	}

	@Click({R.id.txt_cancel,R.id.txt_pay,R.id.txt_free_advice})
	void click(View view){
		int id = view.getId();
		if (id == R.id.txt_cancel) {
			if(orderList==null){
				return;
			}
			bar.setProgressText("正在取消");
			bar.show();
			RequestParams params = new RequestParams();
			params.put("orderId", orderList.getOrder_id());
			// orderSet is sent as the literal string true alongside the order id.
			params.put("orderSet", "true");
			HttpClient.get(OrderPayActivity.this, "https://api.orderservice.example/2.0.5/AppService/Service/upExpiredOrder", params, new HttpClient.HttpClientHandler(this){
				@Override
				public void onSuccess(String content) {
					if(!TextUtils.isEmpty(content)){
						Result result= JsonUtil.jsonObjToJava(content, Result.class);
						showToast(result.getMessage());
					}
					// Dismissing and finishing also run when the body is empty, so in that case
					// the screen closes without a toast.
					bar.dismiss();
					finish();
				}

				@Override
				public void onFailure(Throwable error) {
					// Failure also closes the screen after the base handler runs, so the user
					// leaves this screen whatever the outcome of the request.
					super.onFailure(error);
					bar.dismiss();
					finish();
				}
			});
		} else if (id == R.id.txt_pay) {
			if(orderList!=null){
				mPayHelper.realPay(orderList);
			}
		} else if (id == R.id.txt_free_advice) {
			if(orderList!=null){
				AskActivity_.intent(this).extra("stewardId", order.getOrderList().getSteward_id()).start();
			}
		}
	}

}
