/*
 * Registers a user by phone number in two panels: the phone number is checked and an SMS code
 * requested, then the code and a password are submitted, and on success the same credentials are
 * used to log in automatically. Each request goes through HttpClient with callbacks that show and
 * then dismiss the shared AwaitProgressBar. A code request that succeeds starts a handler loop,
 * which switches to the second panel and counts the resend button down once per second. The phone
 * number and password are copied into fields so that the chained register and login calls reuse
 * them. The login reply is stored in USER_INFO preferences before the activity finishes with
 * RESULT_OK or RESULT_CANCELED.
 */
package com.solrilix.health.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.solrilix.health.R;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.result.LoginResult;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.solrilix.health.widget.AwaitProgressBar;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("HandlerLeak")
@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

	private SharedPreferences sp;
	private AwaitProgressBar progressBar;

	@ViewById(R.id.reg_phone_num)
	EditText phoneNum;
	private String phoneNumStr;

	@ViewById(R.id.reg_auth_code)
	EditText authCode;
	private String authCodeStr;

	@ViewById(R.id.reg_input_pwd)
	EditText password;

	@ViewById(R.id.reg_reinput_pwd)
	EditText rePassword;
	private String pwdStr;
	private String rePwdStr;

	@ViewById(R.id.reg_next_step)
	Button nextStep;

	@ViewById(R.id.reg_resend)
	Button sendSms;

	@ViewById(R.id.reg_finish_login)
	Button finishLogin;

	@AfterViews
	void init() {
		actionBar.setTitle(R.string.regist);
		// Private "USER_INFO" preferences; saveLogin writes the login reply here.
		sp = getSharedPreferences("USER_INFO", MODE_PRIVATE);
		progressBar = new AwaitProgressBar(this);
	}

	@Click({ R.id.reg_next_step, R.id.reg_resend, R.id.reg_finish_login })
	void click(View v) {
		switch (v.getId()) {
		case R.id.reg_next_step:
			sendSms();
			break;
		case R.id.reg_resend:
			// Resend reuses phoneNumStr as captured by sendSms, without rereading or revalidating
			// the field.
			getAuthCode();
			break;
		case R.id.reg_finish_login:
			register();
			break;
		}
	}

	void sendSms() {
		phoneNumStr = phoneNum.getText().toString();

		if (!StringUtil.isEmpty(phoneNumStr) && phoneNumStr.matches(Const.PHONE_NUM)) {
			// Disabled so the code cannot be requested twice; every failure path in getAuthCode
			// enables it again.
			nextStep.setEnabled(false);
			getAuthCode();
		} else {
			phoneNum.setError("请输入正确的手机号");
		}
	}

	/**
	 * Countdown in seconds for the resend button; the handler lowers it by one per tick and sets
	 * it back to 120 when it reaches zero.
	 */
	private int timeLong = 120;
	private void getAuthCode() {
		progressBar.setProgressText("获取验证码中，请稍后...");
		progressBar.show();
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNumStr);
		HttpClient.get(this, "https://api.healthapp.example/2.0.5/AppService/Service/sendSms", params,
				new HttpClient.HttpClientHandler(this) {
					@Override
					public void onSuccess(String content) {
						Result result = JsonUtil.jsonObjToJava(content,
								Result.class);
						if (result != null) {
							int res = result.getResult();
							String msg = result.getMessage();
							// A positive result means the code was sent, so the first countdown
							// tick is posted; otherwise the server message is shown and the
							// next-step button is restored.
							if (res > 0) {
								showToast(msg);
								// onDestroy sets handler to null, so this check stops a reply that
								// arrives late from posting to a destroyed screen.
								if (handler != null) {
									handler.sendEmptyMessage(MESSAGEQUEEN);
								}
							} else {
								showToast(msg);
								nextStep.setEnabled(true);
								nextStep.setText("下一步");
							}
						} else {
							showToast("获取验证码失败，请重试");
							nextStep.setEnabled(true);
							nextStep.setText("下一步");
						}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						nextStep.setEnabled(true);
						nextStep.setText("下一步");
					}
					@Override
					public void onFinish() {
						super.onFinish();
						progressBar.dismiss();
					}
				});
	}

	/**
	 * Checks run in a fixed order: code, password, repeated password, then whether they match. The
	 * first failure focuses its field and shows a toast. The phone number is reread here but not
	 * checked against Const.PHONE_NUM again.
	 */
	private void register() {
		phoneNumStr = phoneNum.getText().toString();
		pwdStr = password.getText().toString();
		rePwdStr = rePassword.getText().toString();
		authCodeStr = authCode.getText().toString();

		if (StringUtil.isEmpty(authCodeStr)) {
			authCode.requestFocus();
			showToast(R.string.auth_cannot_empty);
		} else if (StringUtil.isEmpty(pwdStr)) {
			password.requestFocus();
			showToast(R.string.reg_pwd_empty);
		} else if (StringUtil.isEmpty(rePwdStr)) {
			rePassword.requestFocus();
			showToast(R.string.input_password_angin);
		} else if (!pwdStr.equals(rePwdStr)) {
			password.requestFocus();
			showToast(R.string.re_input_password);
		} else {
			registerHttp();
		}
	}

	private void registerHttp() {
		progressBar.setProgressText("注册中，请稍后...");
		progressBar.show();
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNumStr);
		params.put("pwd", pwdStr);
		params.put("mobileCode", authCodeStr);
		HttpClient.post(this, "https://api.healthapp.example/2.0.5/AppService/Service/register", params,
				new HttpClient.HttpClientHandler(this) {
					@Override
					public void onSuccess(String content) {
						parsedContent(content);
					}

					@Override
					public void onFinish() {
						progressBar.dismiss();
						super.onFinish();
					}
				});
	}

	/**
	 * A null or non-positive result only shows a toast and leaves the screen open, so the user can
	 * retry.
	 */
	private void parsedContent(String content) {
		Result result = JsonUtil.jsonObjToJava(content, Result.class);
		if (result != null) {
			showToast(result.getMessage());
			// 注册成功自动登录
			if (result.getResult() > 0) {
				RepeatHttp.channelReport(this, 3, phoneNumStr); // 注渠道
				loginHttp();
			}
		}
	}

	/**
	 * Logs in with the phone number as uid and the password just registered; the progress text is
	 * replaced and the bar is shown again for this request.
	 */
	private void loginHttp() {
		progressBar.setProgressText("登陆中，请稍后...");
		progressBar.show();
		RequestParams params = new RequestParams();
		params.put("uid", phoneNumStr);
		params.put("pwd", pwdStr);
		HttpClient.post(this, "https://api.healthapp.example/2.0.5/AppService/Service/login", params,
				new HttpClient.HttpClientHandler(this) {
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
		// Both branches finish the activity; the caller gets RESULT_OK only when the reply parses
		// and its result is positive.
		if (result != null && result.getResult() > 0) {
			showToast(result.getMessage());
			saveLogin(sp, result);
			setResult(RESULT_OK);
			finish();
		} else {
			showToast("自动登陆失败，请重新登录");
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	// 登录页也用
	static void saveLogin(SharedPreferences sp, LoginResult result) {
		String sessionId = result.getSessionid();
		String personId = result.getPerson_id();
		String lastLoginDate = result.getLast_login_date();
		String lastLoginIp = result.getLast_login_ip();
		String loginCount = result.getLogin_count();
		String account = result.getAccount();
		String email = result.getEmail();
		// 在sp里面存sessionID,personid
		SharedPreferences.Editor editor = sp.edit();
		// Each commit writes the editor's pending changes to storage synchronously before the next
		// key is added.
		editor.putString("sessionId", sessionId).commit();
		editor.putString("personId", personId).commit();
		editor.putString("lastLoginDate", lastLoginDate).commit();
		editor.putString("lastLoginIp", lastLoginIp).commit();
		editor.putString("loginCount", loginCount).commit();
		editor.putString("account", account).commit();
		editor.putString("email", email).commit();
	}

	private static final int MESSAGEQUEEN = 1;
	/**
	 * Trace of one countdown: timeLong starts at 120, so the first tick shows 119 and posts the
	 * next tick 1000 ms later. The tick that brings it to 0 enables the button, resets it to 120
	 * and posts nothing more, which ends the loop. Switching the panel again on every tick has no
	 * further effect.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGEQUEEN) {
				 findViewById(R.id.reg_one).setVisibility(View.GONE);
				 findViewById(R.id.reg_two).setVisibility(View.VISIBLE);
				timeLong--;
				sendSms.setText("重新发送("+timeLong+")");
				sendSms.setEnabled(false);
				if (timeLong < 1) {
					sendSms.setText("重新发送");
					sendSms.setEnabled(true);
					timeLong = 120;
				}else{
					 Message message = handler.obtainMessage(MESSAGEQUEEN);
					 handler.sendMessageDelayed(message, 1000); 
				}
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// 关闭输入法
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		// Hides the keyboard only when a view holds focus, since its window token is needed.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Removes any pending countdown tick so that it cannot run after the views are gone;
			// setting the field to null also stops getAuthCode from starting a new one.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// Dismisses a dialog that is still showing before the activity's window goes away.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}
}
