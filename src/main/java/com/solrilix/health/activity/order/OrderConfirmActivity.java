/*
 * Runs the order confirmation screen for the one service passed in as an extra. It shows that
 * service and a quantity from 1 to 20 with a running total, loads and lets the user edit a
 * delivery contact, and can collect invoice details before posting the order. init runs once the
 * views are bound: it fills the summary, wires the invoice listeners and fetches the saved
 * contact. The contact field is shared: the fetch fills it, onActivityResult replaces it with the
 * editor's result, and submitOrder checks it and sends it. After an accepted order the screen
 * opens the payment screen and closes itself.
 */
package com.solrilix.health.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.activity.UpdateContactActivity_;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity_;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.bean.baseinfo.ServiceDetail;
import com.solrilix.health.bean.baseinfo.UserOrdersContacts;
import com.solrilix.health.bean.baseinfo.result.AddMyOrderResult;
import com.solrilix.health.bean.baseinfo.result.UserOrdersContactsResult;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.math.BigDecimal;

@EActivity(R.layout.activity_order_confirm)
public class OrderConfirmActivity extends BaseActivity {

	/**
	 * Must be present: init reads it directly and parses service_price as a double, so a
	 * non-numeric price throws NumberFormatException there.
	 */
	@Extra
	ServiceDetail serviceDetail;
	@ViewById
	TextView txtPrice;
	@ViewById
	TextView txtTotal;
	@ViewById
	TextView txtAmount;
	@ViewById
	TextView txtQuantity;
	@ViewById
	ImageView imgInfo;
	@ViewById
	TextView txtInfoTitle, txt_info_subtitle, txt_zipcode;
	@ViewById
	RadioGroup rgBillType;
	@ViewById
	RadioButton rgBillTypePerson, rgBillTypeConpany;
	@ViewById
	CheckBox cbIsBill;
	@ViewById
	LinearLayout layout_bill_info;
	@ViewById
	TextView txtUserName;
	@ViewById
	TextView txtUserPhone;
	@ViewById
	TextView txtAddr;
	@ViewById
	TextView txtArea;
	@ViewById
	TextView txt_contact_tips;
	@ViewById
	ImageView imgPlus;
	@ViewById
	ImageView imgMinus;
	@ViewById
	TextView txtSubmitOrder;
	@ViewById
	EditText editBillName, edit_bill_name;
	@ViewById
	ScrollView scroll_container;
	
	AwaitProgressBar mBar;

	/**
	 * The click handler keeps this between 1 and 20, and txtQuantity always shows the same value.
	 */
	private int quantity = 1;
	/**
	 * Starts as an empty object so submitOrder can read it before the contact fetch returns; its
	 * empty getters then fail the required-field checks.
	 */
	private UserOrdersContacts contact = new UserOrdersContacts();
	/**
	 * Parsed once in init and used as the unit price for every total.
	 */
	private double servicePrice;

	/**
	 * Title and subtitle are matched by id, the quantity and submit views by their bound
	 * references, and the two contact views by id.
	 */
	@Click({ R.id.txt_info_title, R.id.txt_submit_order, R.id.img_minus, R.id.img_plus, R.id.txt_info_subtitle, R.id.txt_contact_tips, R.id.layout_confirm_user_contact, R.id.layout_order_confirm })
	public void click(View view) {
		int id = view.getId();
		if (id == R.id.txt_info_title) {
			OrganizationDetailsActivity_.intent(OrderConfirmActivity.this).extra("organizationId", serviceDetail.person_id + "").start();
		} else if (id == R.id.txt_info_subtitle) {
			ProductDetailsActivity_.intent(OrderConfirmActivity.this).extra("serviceId", serviceDetail.service_id + "").start();
		} else if (view == txtSubmitOrder) {
			submitOrder();
		} else if (view == imgMinus) {
			// At 1 the toast is shown and the total is still recomputed, which leaves it
			// unchanged.
			if (quantity > 1)
				txtQuantity.setText(--quantity + "");
			else
				showToast("购买数量最小为1");
			onQuantityChange();
		} else if (view == imgPlus) {
			// At 20 the toast is shown and neither the quantity nor the total changes.
			if (quantity + 1 <= 20) {
				txtQuantity.setText(++quantity + "");
				onQuantityChange();
			} else {
				showToast("大量购买请联系客服400-000-0000");
			}
		} else if (id == R.id.layout_confirm_user_contact || id == R.id.txt_contact_tips) {
			// Request code 1; onActivityResult checks only the result code, not this request code.
			UpdateContactActivity_.intent(this).extra("contacts", contact).startForResult(1);
		}
	}

	private void onQuantityChange() {
		// BigDecimal keeps the product exact: a price of 19.9 times 3 gives 59.7, where plain
		// double math gives 59.699999999999996. A whole price such as 100 shows as "200.0" after
		// Double.toString, while init shows the raw price string.
		String total = Double.toString(BigDecimal.valueOf(servicePrice).multiply(BigDecimal.valueOf(quantity)).doubleValue());
		txtTotal.setText("￥ " + total);
		txtAmount.setText("￥ " + total);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The editor signals a saved contact with result code 1 and puts it under the "contact"
		// key.
		if (resultCode == 1 && data != null) {
			Bundle bundle = data.getExtras();

			if (bundle != null) {
				UserOrdersContacts contact = (UserOrdersContacts) bundle.getParcelable("contact");
				txtUserName.setText(contact.getUser_name());
				txtUserPhone.setText(contact.getUser_tel());
				txtArea.setText(contact.getUser_area());
				txtAddr.setText(contact.getAddress());
				// Unlike the fetch path, the parentheses are shown even when the zip code is
				// empty.
				txt_zipcode.setText("(" + contact.getZip_code() + ")");
				// Replacing the shared contact makes submitOrder check and send the edited values.
				this.contact = contact;
				txt_contact_tips.setVisibility(View.GONE);
			}
		}
	}

	@AfterViews
	void init() {
		// Created here but shown only while an order is being posted.
		mBar = new AwaitProgressBar(this);
		actionBar.setTitle("订单确定");
		txtInfoTitle.setText(serviceDetail.pnick_name);
		txt_info_subtitle.setText(serviceDetail.service_name);
		txtPrice.setText("￥ " + serviceDetail.service_price);
		txtTotal.setText("￥ " + serviceDetail.service_price);
		txtAmount.setText("￥ " + serviceDetail.service_price);
		servicePrice = Double.parseDouble(serviceDetail.service_price);

		UIUtils.loadImage(this, serviceDetail.img_url, imgInfo, R.drawable.icon);

		// Only controls whether the invoice details are visible; submitOrder reads the checkbox
		// itself when it builds the request.
		cbIsBill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					layout_bill_info.setVisibility(View.VISIBLE);
					editBillName.requestFocus();
					editBillName.requestLayout();
				} else {
					layout_bill_info.setVisibility(View.GONE);
				}
			}
		});

		// Person type hides edit_bill_name; company type shows it and moves focus to it.
		rgBillType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rg_bill_type_person) {
					edit_bill_name.setVisibility(View.GONE);
				} else if (checkedId == R.id.rg_bill_type_conpany) {
					edit_bill_name.setVisibility(View.VISIBLE);
					edit_bill_name.requestFocus();
				}
			}
		});

		getUserContact();
	}

	// 获取用户联系方式
	private void getUserContact() {
		RequestParams params = new RequestParams();
		// The saved contact is looked up by the current user's person id.
		params.put("personId", UserUtil.getPersonId(this));

		final String url = "http://api.shop.example/2.0.5/AppService/Service/getUserOrdersContacts";
		HttpClient.get(this, url, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				if (!TextUtils.isEmpty(content)) {
					UserOrdersContactsResult userOrdersContactsResult = new Gson().fromJson(content, UserOrdersContactsResult.class);
					if (userOrdersContactsResult != null) {
						// The shared contact is replaced even when it is invalid, but only a valid
						// one is shown and hides the prompt.
						contact = userOrdersContactsResult.getData();
						if (contact.isContactValid()) {

							txtUserName.setText(contact.getUser_name());
							txtUserPhone.setText(contact.getUser_tel());
							txtArea.setText(contact.getUser_area());
							txtAddr.setText(contact.getAddress());
							String zipCode = contact.getZip_code();
							// The zip code is left blank instead of showing empty parentheses.
							if (!TextUtils.isEmpty(zipCode)) {
								txt_zipcode.setText("(" + zipCode + ")");
							}
							//显示联系人
							txt_contact_tips.setVisibility(View.GONE);
						} 
					}
				}
			}
		});
	}

	public void submitOrder() {
		
		// The expiry date is checked first, then send_status; only "1" goes on to build the order,
		// and any other value reaches the final else toast.
		if (!DateUtil.checkEndDate(serviceDetail.end_date)) {
			showToast("服务已经过期，不能购买");
		} else if (serviceDetail.send_status.equals("1")) {
			RequestParams params = new RequestParams();
			params.put("personId", UserUtil.getPersonId(this));
			params.put("serviceId", serviceDetail.service_id);
			
			// Required fields are checked in order: name, phone, address, area, zip code. The
			// first empty one shows a toast, reopens the contact editor with the current contact
			// and stops before anything is posted.
			if (TextUtils.isEmpty(contact.getUser_name())) {
				showToast("请输入姓名");
				UpdateContactActivity_.intent(this).extra("contacts", contact).startForResult(1);
				return;
			}
			if (TextUtils.isEmpty(contact.getUser_tel())) {
				showToast("请输入手机号码");
				UpdateContactActivity_.intent(this).extra("contacts", contact).startForResult(1);
				return;
			}
			if (TextUtils.isEmpty(contact.getAddress())) {
				showToast("请输入详细地址");
				UpdateContactActivity_.intent(this).extra("contacts", contact).startForResult(1);
				return;
			}
			if (TextUtils.isEmpty(contact.getUser_area())) {
				showToast("请输入地区");
				UpdateContactActivity_.intent(this).extra("contacts", contact).startForResult(1);
				return;
			}
			if (TextUtils.isEmpty(contact.getZip_code())) {
				showToast("请输入邮政编码");
				UpdateContactActivity_.intent(this).extra("contacts", contact).startForResult(1);
				return;
			}
			
			
			params.put("userArea", contact.getUser_area());
			params.put("userName", contact.getUser_name());
			params.put("userTel", contact.getUser_tel());
			params.put("address", contact.getAddress());			
			params.put("code", contact.getZip_code());
			
			// The count comes from the shared quantity, and the invoice flag is sent as the string
			// "true" or "false".
			params.put("count", quantity);
			params.put("isGiveBill", Boolean.toString(cbIsBill.isChecked()));

			// A person invoice sends only the type. A company invoice also needs a non-empty
			// header from editBillName. If no type is selected, the order is not submitted.
			if (cbIsBill.isChecked()) {
				int id = rgBillType.getCheckedRadioButtonId();
				if (id == R.id.rg_bill_type_person) {
					params.put("receiptType", "个人");
				} else if (id == R.id.rg_bill_type_conpany) {
					String text = editBillName.getText().toString();
					if (TextUtils.isEmpty(text)) {
						showToast("请输入发票抬头");
						return;
					}
					params.put("receiptName", text);
					params.put("receiptType", "单位");
				} else {
					showToast("请选择发票类型");
					return;
				}
			}

			final String url = "http://api.shop.example/2.0.5/AppService/Service/addMyOrder";
			// onStart shows the progress bar and onFinish hides it, so it is dismissed whether the
			// post succeeds or fails.
			HttpClient.post(this, url, params, new HttpClient.HttpClientHandler(this) {
				@Override
				public void onStart() {
					super.onStart();
					mBar.setProgressText("请稍后，正在提交订单");
					mBar.show();
				};
				
				@Override
				public void onSuccess(String content) {
					if (!TextUtils.isEmpty(content)) {
						Logger.i(content);
						AddMyOrderResult orderResult = new Gson().fromJson(content, AddMyOrderResult.class);
						if (orderResult != null) {
							// A result greater than 1 opens the payment screen with the whole
							// result, and finish removes this screen from the back stack. Any
							// other result shows the server message and keeps the screen open.
							if (orderResult.getResult() > 1) {
								OrderPayActivity_.intent(OrderConfirmActivity.this).extra("order", orderResult).start();
								OrderConfirmActivity.this.finish();
							} else {
								showToast(orderResult.getMessage());
							}
						}
					}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					mBar.dismiss();
				}
			});
		} else {
			showToast("服务已经下架，不能购买");
		}
	}
}
