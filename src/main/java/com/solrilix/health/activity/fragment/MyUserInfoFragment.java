/*
 * Shows the signed-in user's own profile, fetches it from a remote service once, and lets the user
 * edit one field at a time. getMyUserInfo starts the request, parseData turns the JSON into a
 * PersonInfo, and setInfo writes each field into its text view. Every row click first runs getInfo
 * to copy the current view texts into the string fields, because each update resends the whole
 * profile with only one value replaced. Text fields are edited in a shared input panel and sent by
 * confirm through updataInfo, chosen by alterFlag; sex and birthday use their own dialogs and send
 * at once.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.PersonInfo;
import com.solrilix.health.bean.baseinfo.result.PersonInfoResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.InnerScrollView;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_info)
public class MyUserInfoFragment extends BaseFragment {

	@ViewById(R.id.user_info_view)
	InnerScrollView userInfoView;

	// 输入框父祖件
	@ViewById(R.id.inputView)
	LinearLayout inputView;
	// 输入框
	@ViewById(R.id.alterContent)
	EditText alterContent;
	// 确认按钮
	@ViewById(R.id.confirm)
	TextView confirm;

	@ViewById(R.id.nick_name)
	TextView nickName;

	@ViewById(R.id.name)
	TextView name;

	@ViewById(R.id.sex)
	TextView sex;

	@ViewById(R.id.birthday)
	TextView birthday;

	@ViewById(R.id.explain)
	TextView explain;

	@ViewById(R.id.phone)
	TextView phone;

	@ViewById(R.id.QQ)
	TextView QQ;

	@ViewById(R.id.email)
	TextView email;

	@ViewById(R.id.weibo)
	TextView weibo;

	@ViewById(R.id.weixin)
	TextView weixin;

	@ViewById(R.id.emotion)
	TextView emotion;

	/** 是否加载了数据 */
	private boolean hasLoadData = false;

	/**
	 * Snapshot of the displayed profile, filled by getInfo on each click and passed back as the
	 * unchanged fields of every updatePersonInfo call.
	 */
	private String nickNameStr;
	private String nameStr;
	private String sexStr;
	private String birthdayStr;
	private String explainStr;
	private String phoneStr;
	private String QQStr;
	private String emailStr;
	private String emotionStr;

	private Activity activity;
	private AwaitProgressBar progressBar;

	/**
	 * y, m and d start as the date this fragment instance was created and are overwritten by the
	 * date picker listener, so reopening the birthday dialog starts from the last picked date; m
	 * is zero-based, January being 0.
	 */
	Calendar calendar = Calendar.getInstance();
	int y = calendar.get(Calendar.YEAR);
	int m = calendar.get(Calendar.MONTH);
	int d = calendar.get(Calendar.DAY_OF_MONTH);

	/** 区分正在修改的是哪个内容 */
	private int alterFlag;

	@AfterViews
	void init() {
		// The progress bar needs the activity, so getMyUserInfo must not be called before this
		// injection callback has run.
		activity = getActivity();
		progressBar = new AwaitProgressBar(activity);
	}

	/**
	 * 加载数据
	 * 
	 */
	public void getMyUserInfo() {
		if (!hasLoadData) {
			getMyUserInfoHttp();
		}
		// The flag is set whether or not the request succeeds, so later calls never fetch again
		// for this fragment instance.
		hasLoadData = true;
	}

	/**
	 * 获取数据
	 * 
	 */
	private void getMyUserInfoHttp() {
		progressBar.show();
		RequestParams rp = new RequestParams();
		// friendId is the user's own person id, so the service returns the user's own profile.
		rp.put("friendId", UserUtil.getPersonId(activity));
		HttpClient.get(activity, "https://api.healthapp.example/2.0.5/AppService/Service/loadPersonInfo", rp,
				new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				// The response is parsed and shown before the progress bar is dismissed.
				parseData(content);
				progressBar.dismiss();
			}
		});
	}

	private void parseData(String content) {
		PersonInfoResult pResult = JsonUtil.jsonObjToJava(content,
				PersonInfoResult.class);
		// A response that does not parse is ignored; result 1 means success and any other code
		// shows the server's message as a toast.
		if (pResult != null) {
			if (pResult.getResult() == 1) {
				PersonInfo info = pResult.getInfo();
				setInfo(info);
			} else {
				showToast(pResult.getMessage());
			}
		}
	}

	/**
	 * 设置控件值
	 * 
	 * @param info
	 */
	private void setInfo(PersonInfo info) {
		// These view texts become the source of truth that getInfo later reads back for updates.
		nickName.setText(info.getPnick_name());
		name.setText(info.getPname());
		sex.setText(info.getSex());
		birthday.setText(info.getBirthday());
		explain.setText(info.getSignature());
		phone.setText(info.getMobile());
		QQ.setText(info.getQq());
		email.setText(info.getEmail());
		weibo.setText(info.getWeibo());
		weixin.setText(info.getWeixin());

		nickName.setText(info.getPnick_name());
		emotion.setText(info.getEmotion());
	}

	/**
	 * 控件点击事件
	 * 
	 * @param v
	 */
	@Click({ R.id.nick_name_view, R.id.name_view, R.id.sex_view,
			R.id.birthday_view, R.id.explain_view, R.id.phone_view,
			R.id.QQ_view, R.id.email_view, R.id.weibo_view, R.id.weixin_view,
			R.id.emotion_view, R.id.confirm })
	void click(View v) {
		
		// Taken before the switch so the snapshot includes values changed by earlier successful
		// updates.
		getInfo();
		switch (v.getId()) {
		case R.id.nick_name_view:
			showInputView("输入新的昵称", 1);
			break;
		case R.id.name_view:
			showInputView("输入你的真实姓名", 2);
			break;
		case R.id.sex_view:
			// Sex and birthday bypass the input panel: their dialogs send the update themselves,
			// so confirm is not involved.
			alterFlag = 3;
			choiceSex();
			break;
		case R.id.birthday_view:
			alterFlag = 4;
			choiceDateDialog();
			break;

		case R.id.emotion_view:
			showInputView("输入你的感情状态", 5);
			break;
		case R.id.explain_view:
			showInputView("输入新的个性签名", 11);
			break;
		case R.id.phone_view:
			showInputView("输入新的手机号码", 6);
			break;
		case R.id.QQ_view:
			showInputView("输入新QQ号", 7);
			break;
		case R.id.email_view:
			showInputView("输入新邮箱", 8);
			break;
		case R.id.weibo_view:
			showInputView("输入新微博账号", 9);
			break;
		case R.id.weixin_view:
			showInputView("输入新微信账号", 10);
			break;
		// Confirm acts on whichever field the last showInputView call recorded in alterFlag.
		case R.id.confirm:
			updataInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择性别对话框
	 */
	private void choiceSex() {

		final Dialog dialog = new Dialog(activity, R.style.Dialog);

		LinearLayout rg = (LinearLayout) getLayoutInflater().inflate(
				R.layout.sex_choice, null);
		dialog.setContentView(rg);
		final TextView male = (TextView) rg.findViewById(R.id.male);
		final TextView female = (TextView) rg.findViewById(R.id.female);

		male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label text of the tapped option is what gets sent and shown; this local
				// shadows the sexStr field, which keeps the old value until the next getInfo.
				final String sexStr = male.getText().toString();
				RepeatHttp.updatePersonInfo(activity, phoneStr,
						male.getText().toString(), nameStr, nickNameStr,
						birthdayStr, emotionStr, emailStr, QQStr,
						new RepeatHttp.RepeatHttpHandler() {

							@Override
							public void onSuccess() {
								MyUserInfoFragment.this.sex.setText(sexStr);

							}

							@Override
							public void onFail() {

							}
						});

				// The dialog closes at once; the view changes later, only when the request reports
				// success.
				dialog.dismiss();
			}
		});

		female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String sexStr = female.getText().toString();
				RepeatHttp.updatePersonInfo(activity, phoneStr,
						female.getText().toString(), nameStr, nickNameStr,
						birthdayStr, emotionStr, emailStr, QQStr,
						new RepeatHttp.RepeatHttpHandler() {
							@Override
							public void onSuccess() {
								MyUserInfoFragment.this.sex.setText(sexStr);
							}

							@Override
							public void onFail() {
							}
						});
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**
	 * 选择出生时间的对话框
	 */
	private void choiceDateDialog() {

		final Dialog dialog = new Dialog(activity, R.style.Dialog);

		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.choice_date_dialog, null);
		dialog.setContentView(layout);
		DatePicker chooseDate = (DatePicker) layout
				.findViewById(R.id.choice_date);
		Button cancle = (Button) layout.findViewById(R.id.cancle);
		Button ok = (Button) layout.findViewById(R.id.ok);

		// Seeds the picker with y, m and d, and the listener writes every change back so the ok
		// button can read them.
		chooseDate.init(y, m, d, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				y = year;
				m = monthOfYear;
				d = dayOfMonth;
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// m is zero-based, as DatePicker and Calendar use it
				final String birthdayStr = y + "-" + (m + 1) + "-" + d;

				// For 5 March 1990 the picker gives m = 2, so the string sent is 1990-3-5, with no
				// zero padding; all other fields come from the snapshot taken at click time.
				RepeatHttp.updatePersonInfo(activity, phoneStr, sexStr, nameStr,
						nickNameStr, birthdayStr, emotionStr, emailStr, QQStr,
						new RepeatHttp.RepeatHttpHandler() {
							@Override
							public void onSuccess() {
								birthday.setText(birthdayStr);
							}

							@Override
							public void onFail() {
							}
						});
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 显示输入页面
	 */
	private void showInputView(String hintWord, int flag) {
		// Shows the panel, focuses the text box and raises the keyboard, then records which field
		// confirm should update.
		inputView.setVisibility(View.VISIBLE);
		alterContent.requestFocus();
		UIUtils.showInputMethod(activity, inputView);
		alterContent.setHint(hintWord);
		alterFlag = flag;
	}

	/**
	 * 获取原有的信息
	 */
	private void getInfo() {
		// Only these nine values are kept; weibo and weixin texts are not read here.
		nickNameStr = nickName.getText().toString();
		nameStr = name.getText().toString();
		sexStr = sex.getText().toString();
		birthdayStr = birthday.getText().toString();
		explainStr = explain.getText().toString();
		phoneStr = phone.getText().toString();
		QQStr = QQ.getText().toString();
		emailStr = email.getText().toString();
		emotionStr = emotion.getText().toString();

	}

	/**
	 * 更改用户信息
	 */
	private void updataInfo() {
		switch (alterFlag) {
		// 更改昵称
		case 1:
			// Each case reads the panel text into a final local, sends the full profile with that
			// one argument replaced, and updates only its own view on success; on failure the view
			// keeps its old text.
			final String newNickName = alterContent.getText().toString();
			RepeatHttp.updatePersonInfo(activity, phoneStr, sexStr, nameStr,
					newNickName, birthdayStr, emotionStr, emailStr, QQStr,
					new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							nickName.setText(newNickName);
						}

						@Override
						public void onFail() {
						}
					});

			break;
		// 更改姓名
		case 2:
			final String newName = alterContent.getText().toString();
			RepeatHttp.updatePersonInfo(activity, phoneStr, sexStr, newName,
					nickNameStr, birthdayStr, emotionStr, emailStr, QQStr,
					new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							name.setText(newName);
						}

						@Override
						public void onFail() {
						}
					});

			break;
		// 更改性别
		case 3:
			final String newSex = alterContent.getText().toString();
			RepeatHttp.updatePersonInfo(activity, phoneStr, newSex, nameStr,
					nickNameStr, birthdayStr, emotionStr, emailStr, QQStr,
					new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							sex.setText(newSex);
						}

						@Override
						public void onFail() {
						}
					});

			break;
		// 更改出生日期
		case 4:
			final String newBirthday = alterContent.getText().toString();
			RepeatHttp.updatePersonInfo(activity, phoneStr, sexStr, nameStr,
					nickNameStr, newBirthday, emotionStr, emailStr, QQStr,
					new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							birthday.setText(newBirthday);
						}

						@Override
						public void onFail() {
						}
					});
			break;

		// 更改情感状态
		case 5:
			final String newEmotion = alterContent.getText().toString();

			RepeatHttp.updatePersonInfo(activity, phoneStr, sexStr, nameStr,
					nickNameStr, birthdayStr, newEmotion, emailStr, QQStr,
					new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							emotion.setText(newEmotion);
						}

						@Override
						public void onFail() {
						}
					});
			break;

		// 更改手机号
		case 6:
			final String newPhone = alterContent.getText().toString();
			// An invalid phone returns before the panel is cleared, so the typed text stays for
			// correction.
			if (!newPhone.matches(Const.PHONE_NUM)) {
				showToast("请输入正确的手机号");
				return;
			}

			RepeatHttp.updatePersonInfo(activity, newPhone, sexStr, nameStr,
					nickNameStr, birthdayStr, emotionStr, emailStr, QQStr,
					new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							phone.setText(newPhone);
						}

						@Override
						public void onFail() {
						}
					});
			break;

		// 更改QQ号
		case 7:
			final String newQQ = alterContent.getText().toString();
			// Digits only with a non-zero first digit: "10086" passes, while "0123", "12a" and an
			// empty string fail.
			String QQReg = "^[1-9]*[1-9][0-9]*$";

			if (!newQQ.matches(QQReg)) {
				showToast("请输入正确的QQ号码");
				return;
			}

			RepeatHttp.updatePersonInfo(activity, phoneStr, sexStr, nameStr,
					nickNameStr, birthdayStr, emotionStr, emailStr, newQQ,
					new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							QQ.setText(newQQ);
						}

						@Override
						public void onFail() {
						}
					});
			break;

		// 更改邮箱
		case 8:
			final String newEmail = alterContent.getText().toString();
			String emailReg = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";

			if (!newEmail.matches(emailReg)) {
				showToast("请输入正确的邮箱");
				return;
			}

			RepeatHttp.updatePersonInfo(activity, phoneStr, sexStr, nameStr,
					nickNameStr, birthdayStr, emotionStr, newEmail, QQStr,
					new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							email.setText(newEmail);
						}

						@Override
						public void onFail() {
						}
					});

			break;

		// 更改签名
		case 11:
			final String newExplain = alterContent.getText().toString();
			// The signature goes through its own call carrying only the new text, not the full
			// profile.
			RepeatHttp.updateSignature(activity, newExplain,
					new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							explain.setText(newExplain);
						}

						@Override
						public void onFail() {
						}
					});
			break;

		default:
			break;
		}

		// Reached after every case that does not return, including default; the request already
		// holds its text in a final local, so clearing here does not change what is sent.
		alterContent.setText("");
		hintInputView();

	}

	/**
	 * 输入层是否可见
	 */
	public boolean isInputViewVisible() {
		// True from showInputView until hintInputView hides the panel.
		return inputView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 隐藏input对话框
	 */
	public void hintInputView() {
		// The keyboard is hidden through alterContent, the view that holds focus, before the panel
		// is removed.
		UIUtils.hideInputMethod(activity, alterContent);
		inputView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// Hides the keyboard so it does not stay on screen after this fragment is destroyed.
		UIUtils.hideInputMethod(activity, alterContent);
		super.onDestroy();
	}

}
