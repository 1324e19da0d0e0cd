/*
 * Lets the user edit the five fields of an order contact passed in as an extra, posts them to the
 * server and returns the edited object when the server reports success. init copies the extra into
 * the form. btn_save writes the trimmed text back into that same object, checks it locally, then
 * sends it. The contacts extra must be non-null before the views are bound, because init reads it
 * without a check.
 */
package com.solrilix.health.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.solrilix.health.R;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.UserOrdersContacts;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 编辑订单联系人，保存成功后以结果码1和"contact"返回给确认订单页
 */
@EActivity(R.layout.activity_update_contact)
public class UpdateContactActivity extends BaseActivity {

	/**
	 * The object returned to the caller is this one, after btn_save has written the form into it.
	 */
	@Extra
	UserOrdersContacts contacts;
	@ViewById
	EditText edit_user_name, edit_user_tel, edit_user_area, edit_address, edit_zip_code;

	@AfterViews
	void init() {
		actionBar.setTitle("联系人信息");
		edit_user_name.setText(contacts.getUser_name());
		edit_user_tel.setText(contacts.getUser_tel());
		edit_user_area.setText(contacts.getUser_area());
		edit_address.setText(contacts.getAddress());
		edit_zip_code.setText(contacts.getZip_code());
	}

	@Click
	void btn_save() {
		// Values are trimmed before the check below, so a zip code of only spaces becomes empty
		// and is rejected.
		contacts.setUser_name(edit_user_name.getText().toString().trim());
		contacts.setUser_tel(edit_user_tel.getText().toString().trim());
		contacts.setUser_area(edit_user_area.getText().toString().trim());
		contacts.setAddress(edit_address.getText().toString().trim());
		contacts.setZip_code(edit_zip_code.getText().toString().trim());
		// 确认订单页提交时五项都要有
		if (!contacts.isContactValid() || TextUtils.isEmpty(contacts.getZip_code())) {
			// The object already holds the edited text here, but nothing is sent and no result is
			// set.
			showToast("请填写完整的联系人信息");
			return;
		}
		// 参数名与下单接口addMyOrder一致
		RequestParams params = new RequestParams();
		params.put("userName", contacts.getUser_name());
		params.put("userTel", contacts.getUser_tel());
		params.put("userArea", contacts.getUser_area());
		params.put("address", contacts.getAddress());
		params.put("code", contacts.getZip_code());
		HttpClient.post(this, Const.ADD_OR_EDIT_ORDERS_CONTACTS, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				// If parsing yields null, nothing is shown and the screen stays open.
				Result result = JsonUtil.jsonObjToJava(content, Result.class);
				if (result != null) {
					showToast(result.getMessage());
					// Only result 1 closes the screen. The server message is shown for every
					// parsed reply, so on other codes the form stays open for another try.
					if (result.getResult() == 1) {
						setResult(1, new Intent().putExtra("contact", contacts));
						finish();
					}
				}
			}
		});
	}
}
