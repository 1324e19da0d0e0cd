/*
 * An order detail screen that shows a single Order: its status, hospital or steward name, totals,
 * and the first service item's image, name, unit price and count. The caller can change the status
 * later with setState.
 */
package com.solrilix.health.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.Order;
import com.solrilix.health.util.UIUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 订单详情
 * 
 */
@EFragment(R.layout.order_detail_fragment)
public class OrderDetailFragment extends BaseFragment {

	@ViewById(R.id.order_state_img)
	ImageView stateImg;
	
	@ViewById(R.id.order_state_txt)
	TextView stateTxt;
	
	@ViewById(R.id.order_totalPrice)
	TextView totalPrice;
	
	@ViewById(R.id.order_img)
	ImageView order_img;
	
	@ViewById(R.id.order_hospital)
	TextView order_hospital;
	
	@ViewById(R.id.order_detail_msg)
	TextView order_detail_msg;
	
	@ViewById(R.id.order_unit_price)
	TextView order_unit_price;
	
	@ViewById(R.id.order_num)
	TextView order_count;
	
	@ViewById(R.id.order_totalPrice2)
	TextView order_totalPrice2;
	
	@ViewById(R.id.free_refer_btn)
	TextView free_refer_btn;
	
	/**
	 * This must be set, with at least one data item, before view injection runs, because init
	 * reads order.data.get(0).
	 */
	Order order;

	@AfterViews
	void init() {
		stateTxt.setText(order.state_name);
		// The total is shown twice, at the top and in the price summary, both turned to text by
		// appending an empty string.
		totalPrice.setText(order.getTotalPrice() + "");
		UIUtils.loadImage(getActivity(), order.data.get(0).getImg_url(), order_img, R.drawable.loading_img);
		order_hospital.setText(order.steward_name);
		order_detail_msg.setText(order.data.get(0).getClass_name());
		order_unit_price.setText(order.data.get(0).getService_price());
		order_count.setText(order.data.get(0).getCounts());
		order_totalPrice2.setText(order.getTotalPrice() + "");
	}

	/**
	 * Replaces the status icon and text set in init; call it only after the views are bound.
	 */
	public void setState(int id, String str) {
		stateImg.setImageResource(id);
		stateTxt.setText(str);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
}
