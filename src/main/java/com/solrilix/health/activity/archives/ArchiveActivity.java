/*
 * Hosts five form pages in a ViewPager with a tab strip and submits all five together as one
 * record. init builds each page once and keeps it in pages, so the adapter reuses the same views
 * instead of creating new ones. commitArchive is called by a page's save action, as
 * SleepQualityLayout does. It reads each page's current data, serializes it to JSON and posts it
 * with a dated record name. On success it broadcasts ACTION and closes. Results from the food
 * picker screens come back through onActivityResult and go to the food page.
 */
package com.solrilix.health.activity.archives;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.loopj.android.http.RequestParams;
import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.FoodHabit;
import com.solrilix.health.bean.baseinfo.archive.data;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 日常档案：饮食、运动、身体、心情、睡眠五页，任一页保存即提交整份档案
 */
@EActivity(R.layout.activity_archive)
public class ArchiveActivity extends BaseActivity {

	/**
	 * Intent action broadcast after a successful save.
	 */
	private static final String ACTION = "com.solrilix.health.record";
	/**
	 * Tab titles indexed by page position; the order must match the pages array built in init.
	 */
	private static final String[] TITLES = { "饮食", "运动", "身体", "心情", "睡眠" };

	/**
	 * Sent as modelTypeId; keeps the value 2 when the starting intent carries no such extra.
	 */
	@Extra
	String typeId = "2";

	@ViewById
	ViewPager vp;
	@ViewById
	PagerSlidingTabStrip tabs;

	private FoodHabitLayout foodHabitLayout;
	private SportLayout sportLayout;
	private FeelMeanLayout feelMeanLayout;
	private MyMoodLayout myMoodLayout;
	private SleepQualityLayout sleepQualityLayout;
	/**
	 * The five page views in tab order, built once and reused by the adapter for the life of the
	 * activity.
	 */
	private View[] pages;
	private AwaitProgressBar bar;

	@AfterViews
	void init() {
		actionBar.setTitle("日常档案");
		foodHabitLayout = FoodHabitLayout_.build(this);
		sportLayout = SportLayout_.build(this);
		feelMeanLayout = FeelMeanLayout_.build(this);
		myMoodLayout = MyMoodLayout_.build(this);
		sleepQualityLayout = SleepQualityLayout_.build(this);
		pages = new View[] { foodHabitLayout, sportLayout, feelMeanLayout, myMoodLayout, sleepQualityLayout };
		// With five pages, a limit of 4 keeps every other page within range from any position, so
		// no page is destroyed and unsaved input on each one survives tab switches.
		vp.setOffscreenPageLimit(4);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view; the object in pages is kept, so adding it back later
				// restores its state.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A view can have only one parent, which is why destroyItem must remove the page
				// before it is added again.
				container.addView(pages[position]);
				return pages[position];
			}
		});
		tabs.setShouldExpand(true);
		// Needs the adapter already set on vp, since the strip builds its tabs from the adapter's
		// titles.
		tabs.setViewPager(vp);
		bar = new AwaitProgressBar(this);
	}

	/**
	 * 汇总五页内容保存档案，成功后通知档案日历刷新
	 */
	public void commitArchive() {
		data d = new data();
		d.ysqk = foodHabitLayout.getYsqk();
		d.ydtj = sportLayout.getYdtjs();
		d.stbs = feelMeanLayout.getStbs();
		d.wdxq = myMoodLayout.getWdxq();
		d.smzl = sleepQualityLayout.getSmzl();
		// Called after all five parts are set and before serialization, so the posted JSON
		// reflects any change it makes.
		d.calcDegree();

		RequestParams params = new RequestParams();
		// The name is the fixed label, a space, then today's date as yyyy-MM-dd in the device's
		// default time zone.
		params.add("recordName", "日常档案 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		params.add("content", JsonUtil.javaToJson(d, data.class));
		params.add("modelTypeId", typeId);
		// The progress bar is dismissed in onFinish below.
		bar.show();
		HttpClient.post(this, Const.SAVE_HEALTH_RECORD, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				Result result = JsonUtil.jsonObjToJava(content, Result.class);
				// Any positive result code counts as success here. A null parse shows nothing.
				if (result != null && result.getResult() > 0) {
					showToast("档案保存成功");
					// Broadcast before finishing, so listeners hear of the save as this screen
					// closes.
					sendBroadcast(new Intent(ACTION));
					finish();
				} else if (result != null) {
					showToast(result.getMessage());
				}
			}

			@Override
			public void onFinish() {
				bar.dismiss();
				super.onFinish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes 1 to 5 belong to the food pickers. A non-OK result such as a cancel, a
		// null intent or any other code is ignored, and the chosen FoodHabit is read from the
		// result extra.
		super.onActivityResult(requestCode, resultCode, intent);
		// 1~5：饮食选择页返回
		if (resultCode == RESULT_OK && requestCode >= 1 && requestCode <= 5 && intent != null)
			foodHabitLayout.setResult(requestCode, (FoodHabit) intent.getSerializableExtra("result"));
	}
}
