/*
 * Shows a service's name, prices, discount, booking count, refund label and favorite state, with a
 * buy button and a favorite toggle. setProductInfo fills the views and stores the ServiceDetail
 * that the buy click and the favorite listeners read. Buying and toggling both check login first
 * and otherwise go to the login screen through RepeatHttp. The favorite text flips between two
 * states, each installing a listener that sends the opposite request and switches state on
 * success.
 */
package com.solrilix.health.activity.o2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.order.OrderConfirmActivity_;
import com.solrilix.health.bean.baseinfo.ServiceDetail;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_product_info)
public class ProductInfoView extends RelativeLayout {

	/**
	 * Set in init and used by clicks, favorite requests and drawable lookups, so these rely on
	 * init having run.
	 */
	private Context mContext;

	@ViewById
	TextView productName;
	@ViewById
	TextView productPrice;
	@ViewById
	TextView productDiscount;
	@ViewById
	TextView productRealPrice;
	@ViewById
	TextView productReserveNum;
	@ViewById
	TextView productCollect;
	@ViewById
	TextView productSafeguard;
	@ViewById
	Button productBuy;

	/**
	 * Null until setProductInfo gets a non-null value; until then the buy click does nothing.
	 */
	private ServiceDetail serviceDetail;

	public ProductInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProductInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductInfoView(Context context) {
		super(context);
	}

	@AfterViews
	protected void init(){
		mContext = getContext();
	}

	@Click(R.id.product_buy)
	void click(View productBuy){
		// The identity check lets only the bound buy button through.
		if (productBuy == this.productBuy && serviceDetail != null) {
			if (UserUtil.isLogin(mContext)) {
				OrderConfirmActivity_.intent(mContext)
						.extra("serviceDetail", serviceDetail)
						.start();
			}else {
				RepeatHttp.intentToLogin(mContext);
			}
		}
	}

	public void setProductInfo(ServiceDetail serviceDetail){
		if (serviceDetail == null) {
			return;
		}

		this.serviceDetail = serviceDetail;

		productName.setText(serviceDetail.service_name);
		productPrice.setText(serviceDetail.service_price);
		productRealPrice.setText(serviceDetail.market_price); 
		
		// A count of "5" shows "5人次"; an empty count or "0" shows "暂无预定".
		String reserve_str = serviceDetail.total_sell_count;
		
		if (!StringUtil.isEmpty(reserve_str) && !reserve_str.equals("0")) {
			productReserveNum.setText(serviceDetail.total_sell_count + "人次");
		}else {
			productReserveNum.setText("暂无预定");
		}

		// Only the exact string "true" counts as a favorite; any other value shows the
		// not-favorite state.
		if (this.serviceDetail.Favorite.equals("true")) {
			setFavorite();
		}else{
			setNoFavorite();
		}

		// Only "1" selects "随时退"; any other value shows "过期退".
		if (serviceDetail.service_ensure.equals("1")) {
			productSafeguard.setText("随时退");
		}else{
			productSafeguard.setText("过期退");
		}
		try {
			// The discount is service_price / market_price * 10, with one decimal. For example, 68
			// / 80 * 10 = 8.5 gives "8.5折". The "#.0" pattern leaves out a leading zero, so 0.5
			// becomes ".5", which is why a "0" is prepended. A zero market price shows no discount.
			if (Float.parseFloat(serviceDetail.market_price) == 0) {
				productDiscount.setText("");
				return;
			}
			String str = new DecimalFormat("#.0").format(Float.parseFloat(serviceDetail.service_price)/Float.parseFloat(serviceDetail.market_price)*10) + "折";
			productDiscount.setText(str.startsWith(".")?"0"+str:str);
		} catch (Exception e) {
			// A price that cannot be parsed as a float lands here and shows "0.0折".
			productDiscount.setText("0.0折");
		}

	}

	/**
	 * Used when the service is a favorite; a tap sends the delete-favorite request for service_id.
	 * Unlike setNoFavorite, the enabled state is left as it is.
	 */
	private void setFavorite(){
		productCollect.setText("已收藏");
		productCollect.setCompoundDrawables(null, UIUtils.getDrawable(mContext,R.drawable.o2oshouchang_a), null, null);
		productCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (UserUtil.isLogin(mContext)) {
					RequestParams params = new RequestParams();
					params.put("service_id", serviceDetail.service_id);
					HttpClient.get(mContext, "http://api.shop.example/2.0.5/AppService/Service/delServiceFavorite", params, new HttpClient.HttpClientHandler(mContext){
						@Override
						public void onSuccess(String content) {
							// The state flips here in the request callback, not when the view is
							// tapped.
							setNoFavorite();
						}
					});
				}else {
					RepeatHttp.intentToLogin(mContext);
				}
			}
		});
	}

	/**
	 * Used when the service is not a favorite; it also re-enables the view. A tap sends the
	 * add-favorite request for service_id.
	 */
	private void setNoFavorite(){
		productCollect.setEnabled(true);
		productCollect.setText("收藏");
		productCollect.setCompoundDrawables(null, UIUtils.getDrawable(mContext,R.drawable.o2oshouchang_n), null, null);
		productCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (UserUtil.isLogin(mContext)) {
					RequestParams params = new RequestParams();
					params.put("service_id", serviceDetail.service_id);
					HttpClient.get(mContext, "http://api.shop.example/2.0.5/AppService/Service/addServiceFavorite", params, new HttpClient.HttpClientHandler(mContext){
						@Override
						public void onSuccess(String content) {
							// Switching to the favorite state replaces this listener with the one
							// that removes the favorite.
							setFavorite();
						}
					});
				}else {
					RepeatHttp.intentToLogin(mContext);
				}
			}
		});
	}

}
