/*
 * Shows a service's detail text and opens ComboDetailsActivity_ with an HTML text and the service
 * name when the tips or details area is tapped. setProductDetailsInfo stores the ServiceDetail
 * that click reads, so taps do nothing until it has received a non-null value.
 */
package com.solrilix.health.activity.o2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.ComboDetailsActivity_;
import com.solrilix.health.bean.baseinfo.ServiceDetail;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_product_details_info)
public class ProductDetailsInfoView extends RelativeLayout {

	@ViewById
	TextView productDetailsInfo;
	@ViewById
	LinearLayout productDetails;

	/**
	 * Null until setProductDetailsInfo gets a non-null detail; a later null call leaves the
	 * previous one in place.
	 */
	private ServiceDetail serviceDetail;

	public ProductDetailsInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProductDetailsInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductDetailsInfoView(Context context) {
		super(context);
	}

	@AfterViews
	protected void init(){

	}

	public void setProductDetailsInfo(ServiceDetail serviceDetail){
		if (serviceDetail == null) {
			return;
		}
		this.serviceDetail = serviceDetail;

		productDetailsInfo.setText(serviceDetail.service_detail);
	}

	@Click({R.id.product_details_tips,R.id.product_details})
	protected void click(View v) {
		switch (v.getId()) {
		// The tips view sends introduce as htmlText, while the details view sends
		// service_detail_template; both send service_name as name.
		case R.id.product_details_tips:
			if (serviceDetail != null) {
				ComboDetailsActivity_.intent(getContext())
						.extra("htmlText", serviceDetail.introduce)
						.extra("name",serviceDetail.service_name)
						.start();
			}
			break;
		case R.id.product_details:
			if (serviceDetail != null) {
			ComboDetailsActivity_.intent(getContext())
					.extra("htmlText", serviceDetail.service_detail_template)
					.extra("name",serviceDetail.service_name)
					.start();
			}
			break;
		}
	}

}
