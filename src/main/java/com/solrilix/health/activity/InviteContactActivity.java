package com.solrilix.health.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 邀请好友，用短信发送邀请
 */
@EActivity(R.layout.activity_invite_contact)
public class InviteContactActivity extends BaseActivity {

	@ViewById(R.id.invite_text)
	TextView inviteText;

	@AfterViews
	void init() {
		actionBar.setTitle("邀请好友");
		inviteText.setText("我正在使用" + getString(R.string.app_name) + "管理自己和家人的健康，邀请你一起来使用！");
	}

	@Click(R.id.invite_sms)
	void sms() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", inviteText.getText().toString());
		startActivity(intent);
	}
}
