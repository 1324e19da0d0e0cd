package com.solrilix.health.activity;

import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们
 */
@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

	/** 版本名称 */
	@Extra
	String v;

	@ViewById(R.id.about_version)
	TextView version;

	@AfterViews
	void init() {
		actionBar.setTitle("关于我们");
		version.setText("版本号：" + v);
	}
}
