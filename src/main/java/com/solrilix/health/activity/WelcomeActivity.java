/*
 * A splash screen that waits one second, sends channel reports, stores the current version code,
 * and then opens either the guide or the main activity before finishing. Shared preferences opened
 * in onCreate hold the first-run flag and the last seen version code. The guide is shown on first
 * run or when the version code has grown. The back key is swallowed, and analytics resume and
 * pause with the activity.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.solrilix.health.R;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.http.RepeatHttp;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;

@EActivity(R.layout.activity_welcome)
@Fullscreen
public class WelcomeActivity extends Activity {

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("USER_SETTING", MODE_PRIVATE);
		MobclickAgent.updateOnlineConfig(this);
	}

	@AfterViews
	protected void init() {
		
		// The runnable reads sp a second later, by which time onCreate has assigned it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String macAddr = sp.getString("macAddr", "");
				if(!StringUtil.isEmpty(macAddr)){
				}
				// Defaults to true when the key is absent; this class only reads it.
				boolean isFrist = sp.getBoolean("isFrist", true);
				if (isFrist) {
					// The type-2 report is sent only while the first-run flag is true. The type-1
					// report below is sent on every launch.
					RepeatHttp.channelReport(WelcomeActivity.this, 2, null);
				}
				int oVersionCode = sp.getInt("versionCode", 0);
				int nVersionCode = getVersionCode();
				RepeatHttp.channelReport(WelcomeActivity.this, 1, null);
				// The old value is read before this write, so the comparison below uses the
				// previous launch. Example: stored 0 and current 5 opens the guide; on the next
				// launch 5 versus 5 opens the main activity.
				sp.edit().putInt("versionCode", nVersionCode).commit();
				if (isFrist || nVersionCode > oVersionCode) {
					Intent intent = new Intent(WelcomeActivity.this, GuideActivity_.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(WelcomeActivity.this, AppMainActivity_.class);
					startActivity(intent);
				}
				finish();

			}
		}, 1000);
	}

	public int getVersionCode() {
		int versionCode;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			// A failed lookup yields -1, which is never greater than a stored code, so it never
			// triggers the guide by itself.
			versionCode = -1;
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true swallows back, so the user cannot leave during the splash delay.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Analytics session tracking is tied to this activity's resume and pause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
