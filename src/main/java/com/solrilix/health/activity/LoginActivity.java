package com.solrilix.health.activity;

import android.content.Intent;
import android.widget.EditText;

import com.solrilix.health.R;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.result.LoginResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 登录，成功后写入USER_INFO并返回RESULT_OK
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	private static final int REQUEST_REGISTER = 1;

	/** 1：登录后回到调用者；否则登录后进入个人中心 */
	@Extra
	int flag;

	@ViewById(R.id.login_uid)
	EditText uid;

	@ViewById(R.id.login_pwd)
	EditText pwd;

	private AwaitProgressBar progressBar;

	@AfterViews
	void init() {
		actionBar.setTitle("登录");
		progressBar = new AwaitProgressBar(this);
	}

	@Click(R.id.login_submit)
	void login() {
		String uidStr = uid.getText().toString();
		String pwdStr = pwd.getText().toString();
		if (StringUtil.isEmpty(uidStr)) {
			uid.requestFocus();
			showToast("账号不能为空");
		} else if (StringUtil.isEmpty(pwdStr)) {
			pwd.requestFocus();
			showToast(R.string.reg_pwd_empty);
		} else {
			loginHttp(uidStr, pwdStr);
		}
	}

	@Click(R.id.login_register)
	void register() {
		RegisterActivity_.intent(this).startForResult(REQUEST_REGISTER);
	}

	// 注册成功后已自动登录
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			loginFinish();
		}
	}

	private void loginHttp(String uidStr, String pwdStr) {
		progressBar.setProgressText("登陆中，请稍后...");
		progressBar.show();
		RequestParams params = new RequestParams();
		params.put("uid", uidStr);
		params.put("pwd", pwdStr);
		HttpClient.post(this, Const.LOGIN, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				parsedLoginContent(content);
			}

			@Override
			public void onFinish() {
				progressBar.dismiss();
				super.onFinish();
			}
		});
	}

	private void parsedLoginContent(String content) {
		LoginResult result = JsonUtil.jsonObjToJava(content, LoginResult.class);
		if (result == null) {
			return;
		}
		showToast(result.getMessage());
		if (result.getResult() > 0) {
			RegisterActivity.saveLogin(getSharedPreferences("USER_INFO", MODE_PRIVATE), result);
			loginFinish();
		}
	}

	private void loginFinish() {
		if (flag != 1) {
			intentTo(MyCenterActivity_.class, null);
		}
		setResult(RESULT_OK);
		finish();
	}
}
