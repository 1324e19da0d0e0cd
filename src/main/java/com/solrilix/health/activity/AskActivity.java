package com.solrilix.health.activity;

import com.solrilix.health.R;
import com.solrilix.health.activity.fragment.AskFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 提问，stewardId为空时为普通提问
 */
@EActivity(R.layout.activity_my_center)
public class AskActivity extends BaseFragmentActivity {

	@Extra
	String stewardId;

	@AfterViews
	void init() {
		actionBar.setTitle("提问");
		if (getSupportFragmentManager().findFragmentById(R.id.activity_fragment_view) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.activity_fragment_view, AskFragment_.builder().stewardId(stewardId).build())
					.commit();
		}
	}
}
