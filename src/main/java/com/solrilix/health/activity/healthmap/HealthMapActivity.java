/*
 * Shows a tappable body map that first fetches the user's profile to choose the male or female
 * figure, then lets the user flip between front and back views and switch gender. init shows a
 * progress bar and calls getMyUserInfoHttp; every outcome of that path (no stored personId, a
 * failed request, a non-1 or unparsable result, or a parsed profile) ends in initMap, which loads
 * body.json from assets and wraps the four children of container. The dir and gender flags are
 * shared state that setMapVisible turns into exactly one visible layout out of four. Tapping
 * img_txt opens the symptom list for the current gender.
 */
package com.solrilix.health.activity.healthmap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.activity.healthmap.layout.HealthMapManBgLayout;
import com.solrilix.health.activity.healthmap.layout.HealthMapManLayout;
import com.solrilix.health.activity.healthmap.layout.HealthMapWomenBgLayout;
import com.solrilix.health.activity.healthmap.layout.HealthMapWomenLayout;
import com.solrilix.health.bean.baseinfo.HealthMap;
import com.solrilix.health.bean.baseinfo.PersonInfo;
import com.solrilix.health.bean.baseinfo.result.PersonInfoResult;
import com.solrilix.health.util.IOUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.loopj.android.http.RequestParams;
import com.manuelpeinado.imagelayout.ImageLayout;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 健康自查
 */
@EActivity(R.layout.activity_health_map)
public class HealthMapActivity extends BaseActivity {

	private Activity activity;

	@ViewById
	protected ImageLayout layout_image_map_man;

	@ViewById
	protected FrameLayout layout_change_gender;

	@ViewById
	protected TextView txt_refresh;

	@ViewById
	protected FrameLayout container;

	protected AwaitProgressBar mBar;

	private HealthMapLayout mHealthMapManLayout;
	private HealthMapLayout mHealthMapWomenLayout;
	private HealthMapLayout mHealthMapManBgLayout;
	private HealthMapLayout mHealthMapWomenBgLayout;

	// true: back side shown
	private boolean dir;

	// true: female
	private boolean gender;

	private SharedPreferences sp;

	@Extra
	protected String friendId;

	// 基础健康信息
	private HealthMap healthMap;

	public interface HealthMapLayout {

		public void setVisible();

		public void setGone();
	}

	@AfterViews
	public void init() {
		activity = this;

		mBar = new AwaitProgressBar(activity);
		mBar.setProgressText("正在获取基本信息...");
		mBar.show();
		sp = getSharedPreferences("USER_INFO", MODE_PRIVATE);

		getMyUserInfoHttp();
	}

	private void initMap() {

		try {
			String bodyJson = IOUtil.getFromAssets("body.json", this);
			if (!TextUtils.isEmpty(bodyJson)) {
				healthMap = new Gson().fromJson(bodyJson, HealthMap.class);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Children 0 to 3 of container must be man front, woman front, man back and woman back,
		// the order setMapVisible relies on; the front and back layouts of one gender share the
		// same Part list from body.json.
		mHealthMapManLayout = new HealthMapManLayout(this, container.getChildAt(0), healthMap.man);
		mHealthMapWomenLayout = new HealthMapWomenLayout(this, container.getChildAt(1), healthMap.woman);
		mHealthMapManBgLayout = new HealthMapManBgLayout(this, container.getChildAt(2), healthMap.man);
		mHealthMapWomenBgLayout = new HealthMapWomenBgLayout(this, container.getChildAt(3), healthMap.woman);
		setMapVisible(dir, gender);
	}

	private void getMyUserInfoHttp() {
		// Without a stored personId no request is made and the map is built at once with the
		// default male front view, since dir and gender both start false.
		String personId = sp.getString("personId", "");
		if (!TextUtils.isEmpty(personId)) {
			RequestParams params = new RequestParams();
			params.put("friendId", personId);
			HttpClient.get(activity, "http://api.health.example/2.0.5/AppService/Service/loadPersonInfo", params,
					new HttpClient.HttpClientHandler(activity) {
				@Override
				public void onSuccess(String content) {
					parseData(content);
					mBar.dismiss();
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					initMap();
					mBar.dismiss();
				}
			});
		} else {
			mBar.dismiss();
			initMap();
		}
	}

	private void parseData(String content) {
		PersonInfoResult result = JsonUtil.jsonObjToJava(content, PersonInfoResult.class);
		if (result != null) {
			// Only result code 1 leads to reading the profile; any other code or a null parse
			// result falls back to the default map.
			if (result.getResult() == 1) {
				PersonInfo personInfo = result.getInfo();
				setInfo(personInfo);
			} else {
				initMap();
			}
		} else {
			initMap();
		}
	}

	private void setInfo(PersonInfo info) {
		if (info != null) {
			String sex = info.getSex();
			SharedPreferences.Editor edit = sp.edit();
			if (!TextUtils.isEmpty(sex)) {
				sex = info.getSex();
				edit.putString("sex", sex);
				// For "女" the map is built before changeGender, because changeGender calls
				// setMapVisible on the layouts initMap creates; passing img_gender_man swaps the
				// gender icons as if that icon had been tapped.
				if (sex.equals("女")) {
					gender = true;
					initMap();
					changeGender(findViewById(R.id.img_gender_man));
					edit.commit();
					return;
				}
			} else {
				edit.putString("sex", "男");
			}
			edit.commit();
			initMap();
		} else {
			initMap();
		}
	}

	@Click({ R.id.txt_refresh, R.id.img_gender_man, R.id.img_gender_women, R.id.img_txt })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.txt_refresh:
			changeBg(v);
			break;
		// Tapping img_gender_man sets gender to true (female) and tapping img_gender_women sets it
		// to false.
		case R.id.img_gender_man:
			gender = true;
			changeGender(v);
			break;
		case R.id.img_gender_women:
			gender = false;
			changeGender(v);
			break;
		case R.id.img_txt:
			// The category extra is the whole Part list for the current gender; no index extra is
			// added here.
			Intent intent = new Intent(this, HealthCheckListActivity_.class);
			if (!gender) {
				intent.putExtra("gender", "男");
				intent.putExtra("category", healthMap.man);
			} else {
				intent.putExtra("gender", "女");
				intent.putExtra("category", healthMap.woman);
			}
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void changeBg(View v) {
		TextView textView = (TextView) v;
		CharSequence text = textView.getText();
		// The label toggles between 正面 and 反面; e.g. from "正面" it becomes "反面" and dir turns true,
		// so the back map shows. Any other label leaves dir unchanged.
		if (text.equals("正面")) {
			textView.setText("反面");
			dir = true;
		} else if (text.equals("反面")) {
			textView.setText("正面");
			dir = false;
		}
		setMapVisible(dir, gender);
	}

	private void changeGender(View v) {
		// Swaps which of the first two children of the clicked view's parent is visible; if
		// neither is visible nothing swaps, but the map is still redrawn for the current flags.
		FrameLayout layout = (FrameLayout) v.getParent();
		View child0 = layout.getChildAt(0);
		View child1 = layout.getChildAt(1);
		if (child0.getVisibility() == View.VISIBLE) {
			child0.setVisibility(View.GONE);
			child1.setVisibility(View.VISIBLE);
		} else if (child1.getVisibility() == View.VISIBLE) {
			child0.setVisibility(View.VISIBLE);
			child1.setVisibility(View.GONE);
		}
		setMapVisible(dir, gender);
	}

	private void setMapVisible(boolean dir, boolean gender) {
		Log.e("MapVisible", (dir ? "反面" : "正面") + (gender ? "女" : "男"));
		// Each branch hides three layouts and shows one; e.g. dir true and gender false shows only
		// the male back layout.
		if (dir && gender) {// 反面 女
			mHealthMapManLayout.setGone();
			mHealthMapWomenLayout.setGone();
			mHealthMapManBgLayout.setGone();
			mHealthMapWomenBgLayout.setVisible();
		} else if (!dir && gender) {// 正面 女
			mHealthMapManLayout.setGone();
			mHealthMapWomenLayout.setVisible();
			mHealthMapManBgLayout.setGone();
			mHealthMapWomenBgLayout.setGone();
		} else if (dir && !gender) {// 反面 男
			mHealthMapManLayout.setGone();
			mHealthMapWomenLayout.setGone();
			mHealthMapWomenBgLayout.setGone();
			mHealthMapManBgLayout.setVisible();
		} else {// 正面 男
			mHealthMapManLayout.setVisible();
			mHealthMapWomenLayout.setGone();
			mHealthMapWomenBgLayout.setGone();
			mHealthMapManBgLayout.setGone();
		}
	}

}
