/*
 * Shows login, register and settings buttons for a signed-out user and starts the matching
 * activity. Login and register close this screen as they open their target, while settings leaves
 * it on the back stack.
 */
package com.solrilix.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.person_center_frgment)
public class UnLoginActivity extends BaseActivity {

	@ViewById(R.id.person_center_login)
	Button login;

	@ViewById(R.id.person_center_register)
	Button register;

	@AfterViews
	void init() {
			actionBar.setTitle(R.string.user_center);
	}

	@Click({R.id.person_center_register,R.id.person_center_login,R.id.setting })
	void back(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.person_center_register:
			intent.setClass(this, RegisterActivity_.class);
			finish();
			break;
		case R.id.person_center_login:
			intent.setClass(this, LoginActivity_.class);
			finish();
			break;
		// No finish() call here, so going back from settings returns to this screen.
		case R.id.setting:
			intent.setClass(this, SettingActivity_.class);
			break;
		}
		startActivity(intent);
	}
}
