/*
 * Shows the account name and email along with a collapsible password-change panel. Opening the
 * panel through clickAlter also shows the host's OK button. check, which is public, validates the
 * three inputs and only then sends the old and new passwords through updatePwd. A successful reply
 * collapses and clears the panel again.
 */
package com.solrilix.health.activity.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.MyBaseInfoActivity;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_account_info)
public class MyAccountFragment extends BaseFragment {

	@ViewById(R.id.account)
	TextView accountVeiw;

	@ViewById(R.id.emall)
	TextView emallVeiw;

	@ViewById(R.id.alter_psw)
	TextView alter;

	@ViewById(R.id.alter_view)
	LinearLayout alterView;

	@ViewById(R.id.psw)
	EditText psw;

	@ViewById(R.id.new_psw)
	EditText newPsw;

	@ViewById(R.id.sure_psw)
	EditText surePsw;

	/**
	 * The host is cast in init, so this fragment requires a MyBaseInfoActivity. It is used to show
	 * or hide the host's OK button and as the HTTP context.
	 */
	private MyBaseInfoActivity activity;

	private String pswStr;
	private String newPswStr;
	private String surePswStr;

	@Click(R.id.alter_psw)
	void click(View view) {
		clickAlter();
	}

	@AfterViews
	void init() {
		accountVeiw.setText(UserUtil.getAccount(getActivity()));
		emallVeiw.setText(UserUtil.getEmail(getActivity()));
		activity = (MyBaseInfoActivity) getActivity();
	}

	/**
	 * Toggles the password panel between gone and visible, swapping the arrow icon and the host's
	 * OK button along with it. The three inputs are cleared on every call, so the panel starts
	 * empty whether it is being opened or closed. A panel that is merely invisible is not toggled
	 * but is still cleared.
	 */
	private void clickAlter() {
		if (alterView.getVisibility() == View.GONE) {
			alterView.setVisibility(View.VISIBLE);
			UIUtils.setTextLeftDrawable(alter, UIUtils.getDrawable(getActivity(), R.drawable.password_down_button));
			activity.setOkVisibility(true);
		} else if (alterView.getVisibility() == View.VISIBLE) {
			alterView.setVisibility(View.GONE);
			UIUtils.setTextLeftDrawable(alter, UIUtils.getDrawable(getActivity(), R.drawable.password_left_button));
			activity.setOkVisibility(false);
		}
		psw.setText("");
		newPsw.setText("");
		surePsw.setText("");
	}

	public boolean isAlterViewVisible() {
		return alterView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Runs the checks in order and stops at the first failure with a toast: old password present,
	 * new password present, confirmation equal to the new one. The values are kept in fields for
	 * updatePwd, which therefore must run only after they are set here.
	 */
	public void check() {
		pswStr = psw.getText().toString();
		newPswStr = newPsw.getText().toString();
		surePswStr = surePsw.getText().toString();
		if (StringUtil.isEmpty(pswStr)) {
			showToast("原密码不能为空");
		} else if (StringUtil.isEmpty(newPswStr)) {
			showToast("新密码不能为空");
		} else if (!newPswStr.equals(surePswStr)) {
			showToast("两次密码输入不一致，请重新输入");
		} else {
			updatePwd();
		}

	}

	private void updatePwd() {
		RequestParams params = new RequestParams();
		params.put("oldPwd", pswStr);
		params.put("newPwd", newPswStr);
		HttpClient.post(activity, "https://api.health.example/2.0.5/AppService/Service/updatePwd", params, new HttpClient.HttpClientHandler(
				activity) {
			@Override
			public void onSuccess(String content) {
				Result result = JsonUtil.jsonObjToJava(content, Result.class);
				// A result of 1 means success and collapses and clears the panel through
				// clickAlter. Any other result shows the server's message, and a null result does
				// nothing.
				if (result != null) {
					if (result.getResult() == 1) {
						showToast("密码修改成功");
						clickAlter();
					} else {
						showToast(result.getMessage());
					}
				}
			}
		});
	}

}
