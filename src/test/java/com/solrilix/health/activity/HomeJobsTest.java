/*
 * Robolectric tests that drive the home screen and the screens reached from it, checking what each
 * shows against values read straight from the backend with api. Each test launches an activity
 * through the shared AppRun, waits with run.until for a view condition, clicks, and then inspects
 * either the intent the click fired (started) or the activity that opened (run.next). A user is
 * logged in with run.login before any screen that shows that user's data. Tests that depend on
 * position set coordinate system properties only around the launch and clear them in finally
 * blocks.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lee.pullrefresh.PullToRefreshListView;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity_;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.bean.baseinfo.BaseClassify;
import com.solrilix.health.bean.baseinfo.LocationCity;
import com.solrilix.health.bean.baseinfo.ShopMallCenterList;
import com.solrilix.health.widget.IndicatePager;
import com.solrilix.health.widget.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.started;
import static com.solrilix.health.activity.archives.RecordJobsTest.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own AppRun.
	 */
	private final AppRun run = new AppRun();

	/**
	 * Counts data rows only, because getCount includes header and footer views: a list with 1
	 * header, 6 items and 1 footer reports 8, and this returns 6.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * The pager id is looked up inside the given section, so the banner and classify sections,
	 * which both contain an indicate_pager_view, are kept apart.
	 */
	private static ViewPager pager(Activity main, int sectionId) {
		return ((IndicatePager) main.findViewById(sectionId).findViewById(R.id.indicate_pager_view)).getViewPager();
	}

	@Test
	public void homeFeedOpensBannerCategoryAndGuessedService() throws Exception {
		final Activity main = run.launch(AppMainActivity_.class);
		final ListView guess = (ListView) main.findViewById(R.id.guess_you_like_view);
		// All three conditions must hold before clicking; a pager with no page yet would make the
		// getChildAt(0) calls below return null.
		run.until(() -> guess.getCount() > 0 && pager(main, R.id.main_top_banner_view).getChildCount() > 0
				&& pager(main, R.id.main_service_classify_view).getChildCount() > 0);

		((ViewGroup) pager(main, R.id.main_top_banner_view)).getChildAt(0).performClick();
		// The banner page must start WebActivity_ with a url extra that matches one of three
		// numbered ad pages.
		Intent web = started();
		assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").matches("http://www.health-app.example/adver/[123].html"));

		((ViewGroup) pager(main, R.id.main_service_classify_view).getChildAt(0)).findViewById(R.id.service_icon_big).performClick();
		// The big icon on the first classify page opens the service list and passes the clicked
		// class as a Serializable extra.
		Intent list = started();
		assertEquals(ServiceListActivity_.class.getName(), list.getComponent().getClassName());
		assertEquals("体检套餐", ((BaseClassify) list.getSerializableExtra("classify")).getClass_name());

		guess.performItemClick(guess.getChildAt(0), 0, 0);
		Intent detail = started();
		assertEquals(ProductDetailsActivity_.class.getName(), detail.getComponent().getClassName());
		// Item 0 of the guess list must hand the product screen a non-empty serviceId.
		assertTrue(detail.getStringExtra("serviceId").length() > 0);
	}

	@Test
	public void homeFeedShowsCachedSectionsAtOnceAndRefreshesOnPull() throws Exception {
		// The first launch loads the feed; the second launch then asserts rows and classify pages
		// with no wait at all, which is how the test shows the sections came from cache.
		final Activity first = run.launch(AppMainActivity_.class);
		run.until(() -> ((ListView) first.findViewById(R.id.guess_you_like_view)).getCount() > 0);
		run.idle(500);

		Activity main = run.launch(AppMainActivity_.class);
		assertTrue(((ListView) main.findViewById(R.id.guess_you_like_view)).getCount() > 0);
		assertTrue(pager(main, R.id.main_service_classify_view).getAdapter().getCount() > 0);

		final RefreshLayout refresh = (RefreshLayout) main.findViewById(R.id.main_refresh_layout);
		// A synthetic drag from y=10 to y=900 within 50 ms, long enough that RefreshLayout must
		// report refreshing at once, then stop on its own.
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 900, 0));
		assertTrue(refresh.isRefreshing());
		run.until(() -> !refresh.isRefreshing());
		assertFalse(refresh.isRefreshing());
	}

	@Test
	public void unreadBadgeLeadsToMessageCentreAndReadingAListClearsItsCount() throws Exception {
		run.login("13800000003");
		// Unread counts are read from the backend before the screen loads them, so the badges can
		// be compared with them.
		JsonObject unread = api("getMyMessagePush");
		int total = unread.get("count_total").getAsInt(), notices = unread.get("count_gg").getAsInt();
		// Without unread notices, the later list and count checks would prove nothing.
		assertTrue(notices > 0);
		final Activity main = run.launch(AppMainActivity_.class);
		final TextView badge = (TextView) main.findViewById(R.id.main_news_num);
		run.until(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(total), badge.getText().toString());

		main.findViewById(R.id.main_index_news).performClick();
		// The badge is hidden synchronously by the click, before the message centre has loaded.
		assertEquals(View.GONE, badge.getVisibility());
		Activity centre = run.next(main);
		final TextView ggNum = (TextView) centre.findViewById(R.id.news_gg_num);
		run.until(() -> ggNum.getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(notices), ggNum.getText().toString());

		centre.findViewById(R.id.news_gg).performClick();
		Activity list = run.next(centre);
		final ListView news = ((PullToRefreshListView) list.findViewById(R.id.news_list)).getRefreshableView();
		run.until(() -> rows(news) > 0);
		// Loading the notice list marks the notices read on the server: count_gg drops to 0 and
		// the total falls by exactly that many, e.g. 5 total with 3 notices leaves 2.
		assertEquals(notices, rows(news));
		assertEquals(0, api("getMyMessagePush").get("count_gg").getAsInt());
		assertEquals(total - notices, api("getMyMessagePush").get("count_total").getAsInt());
	}

	@Test
	public void doctorsOfTheCityNarrowToAnAreaAndOpenTheDoctor() throws Exception {
		// Every step that reads position stays inside the try, and finally clears the properties
		// so a timeout here cannot leak coordinates into other tests.
		System.setProperty("baidu.location.lat", "29.557");
		System.setProperty("baidu.location.lng", "106.577");
		final Activity doctors;
		final ListView list;
		try {
			// The launch is typed as AppMainActivity so that its locationCity field can be read
			// while waiting for the expected class id.
			final AppMainActivity main = run.launch(AppMainActivity_.class);
			run.until(() -> "2683".equals(main.locationCity.getClass_id()));
			main.findViewById(R.id.doctor_online).performClick();
			doctors = run.next(main);
			list = ((PullToRefreshListView) doctors.findViewById(R.id.hospital_doctor_list)).getRefreshableView();
			run.until(() -> rows(list) > 0); // the doctor list has its own location fix
		} finally {
			System.clearProperty("baidu.location.lat");
			System.clearProperty("baidu.location.lng");
		}
		assertEquals(6, rows(list));

		doctors.findViewById(R.id.area_view).performClick();
		// The area popup is the latest PopupWindow the application shadow recorded; index 0 of the
		// first-level list is the whole-city entry, so districts start at 1 and the wait needs
		// more than one row.
		final ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.frist_area_list);
		run.until(() -> areas.getCount() > 1);
		assertEquals("渝中区", ((ShopMallCenterList) areas.getAdapter().getItem(1)).getClass_name());
		areas.performItemClick(null, 1, 1);
		// Picking the district reloads the list down to 2 doctors and writes the district name
		// into the area label.
		run.until(() -> rows(list) == 2);
		assertEquals("渝中区", ((TextView) doctors.findViewById(R.id.area)).getText().toString());
		// getView builds a fresh row from the adapter, so no layout pass is needed; clicking it
		// must still start the doctor detail with that doctor's sellerId.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李文华", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.performClick();
		Intent detail = started();
		assertEquals(HospitalDoctorDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("3001", detail.getStringExtra("sellerId"));

		// The same popup now shows the chosen district's second-level list.
		ListView centres = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.second_area_list);
		assertEquals(2, centres.getCount()); // 渝中区's centres
		centres.performItemClick(null, 1, 1); // the doctors within 5 km of it
		assertEquals("大坪商圈", ((TextView) doctors.findViewById(R.id.area)).getText().toString());
		run.see(() -> ServiceJobsTest.rows(list, R.id.title).equals(Arrays.asList("王晓梅", "陈建国", "刘芳")));
		doctors.findViewById(R.id.area_view).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.frist_area_list)).performItemClick(null, 0, 0); // 全城 offers the nearby distances
		ListView nearby = (ListView) popup.findViewById(R.id.second_area_list);
		run.until(() -> nearby.getCount() > 1);
		nearby.performItemClick(null, 1, 1);
		// Entry 1 of the whole-city second list sets the 1000 m distance label, and the list
		// narrows to the doctors in that range.
		assertEquals("附近1000m", ((TextView) doctors.findViewById(R.id.area)).getText().toString());
		run.see(() -> ServiceJobsTest.rows(list, R.id.title).equals(Arrays.asList("李文华", "周杰")));
	}

	@Test
	public void doctorDetailTakesPraiseQuestionAndOpensHisHospital() throws Exception {
		run.login("13800000002");
		// The praise count is read before the screen opens, so the increase can be checked both on
		// screen and on the server.
		int praises = api("findDoctorDetail", "doctorId=3003").getAsJsonObject("data").get("praise_count").getAsInt();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalDoctorDetailActivity_.class)
				.putExtra("sellerId", "3003").putExtra("name", "陈建国");
		final Activity detail = run.launch(HospitalDoctorDetailActivity_.class, intent);
		final TextView count = (TextView) detail.findViewById(R.id.praise_count);
		run.until(() -> count.getText().length() > 0);
		assertEquals("陈建国", ((TextView) detail.findViewById(R.id.real_name)).getText().toString());
		assertEquals(String.valueOf(praises), count.getText().toString());

		detail.findViewById(R.id.layout_praise_count).performClick();
		// The test waits for any change and then requires exactly one more, both on screen and on
		// the server; a repeated request would show two.
		run.until(() -> !count.getText().toString().equals(String.valueOf(praises)));
		assertEquals(String.valueOf(praises + 1), count.getText().toString());
		assertEquals(praises + 1, api("findDoctorDetail", "doctorId=3003").getAsJsonObject("data").get("praise_count").getAsInt());

		// Menu item 0 opens the share popup; choosing that option in the test environment must end
		// in the share-error toast after a short idle.
		shadowOf(detail).clickMenuItem(0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sina_weibo).performClick();
		run.idle(300);
		assertEquals("分享出错", ShadowToast.getTextOfLatestToast());

		// The background area opens the doctor's organization details with organizationId, and
		// that screen stays open after loading its introduction.
		detail.findViewById(R.id.main_bg).performClick();
		final Activity hospital = run.next(detail);
		assertEquals(OrganizationDetailsActivity_.class, hospital.getClass());
		assertEquals("5003", hospital.getIntent().getStringExtra("organizationId"));
		final TextView about = (TextView) hospital.findViewById(R.id.organization_introduce);
		run.until(() -> about.getText().length() > 0);
		assertFalse(hospital.isFinishing());

		// The ask button keeps working on the detail screen after the organization screen has
		// opened, passing the doctor id as stewardId.
		detail.findViewById(R.id.txt_ask).performClick();
		Intent ask = started();
		assertEquals(AskActivity_.class.getName(), ask.getComponent().getClassName());
		assertEquals("3003", ask.getStringExtra("stewardId"));
	}

	/** Answers the current questions of a self-test: a radio option each, then the options of the multi-choice one. */
	private static void answer(Activity test, int[] radios, int... checks) {
		// Each radio click is expected to advance to the next question, so the array length must
		// equal the number of radio questions.
		for (int pick : radios)
			((ViewGroup) test.findViewById(R.id.test_suject_data)).getChildAt(pick).performClick();
		test.findViewById(R.id.test_next).performClick();
		// Pressing next with no box checked must be refused with this toast; the multi-choice
		// question has to be current and empty when this runs.
		assertEquals("请至少选择一个选择", ShadowToast.getTextOfLatestToast());
		for (int pick : checks)
			((CheckBox) ((ViewGroup) test.findViewById(R.id.test_suject_data)).getChildAt(pick)).setChecked(true);
		test.findViewById(R.id.test_next).performClick();
	}

	@Test
	public void selfTestScoresTheAnswersAndKeepsTheResultInHistory() throws Exception {
		run.login("13800000001");
		final Activity main = run.launch(TestMainActivity_.class);
		final ListView classes = ((PullToRefreshListView) main.findViewById(R.id.test_topic_list)).getRefreshableView();
		run.until(() -> rows(classes) > 0);
		classes.performItemClick(null, 0, 0);
		Activity topics = run.next(main);
		final ListView list = ((PullToRefreshListView) topics.findViewById(R.id.test_topic_list_view)).getRefreshableView();
		run.until(() -> rows(list) > 0);
		list.performItemClick(null, 0, 0);
		final Activity test = run.next(topics);
		run.until(() -> test.findViewById(R.id.test_suject_data) != null);

		// The first round of picks must score 6 and the second round must score 2, so the picks
		// and the expected result prefixes must change together.
		answer(test, new int[] {1, 1, 1, 1}, 0, 3);
		final TextView result = (TextView) test.findViewById(R.id.test_result_view);
		run.until(() -> result.getVisibility() == View.VISIBLE);
		assertTrue(result.getText().toString().startsWith("得分6，睡眠一般。"));

		test.findViewById(R.id.test_result_again).performClick();
		// Retaking hides the result immediately, and the second round answers the same set of
		// questions.
		assertEquals(View.GONE, result.getVisibility());
		answer(test, new int[] {0, 0, 2, 0}, 4);
		run.until(() -> result.getVisibility() == View.VISIBLE);
		assertTrue(result.getText().toString().startsWith("得分2，睡眠良好。"));

		// Record content is itself a JSON string, so it is parsed a second time to reach
		// test_result_msg; the history record must show exactly that text.
		JsonObject latest = api("loadMyHealthRecordsByRecordNo", "modelTypeId=5").getAsJsonArray("data").get(0).getAsJsonObject();
		String kept = new JsonParser().parse(latest.get("content").getAsString()).getAsJsonObject().get("test_result_msg").getAsString();
		assertTrue(kept.startsWith("得分"));
		main.findViewById(R.id.test_history).performClick();
		Activity history = run.next(main);
		assertEquals("自测档案-历史", ((BaseActivity) history).getSupportActionBar().getTitle());
		// Gives the history screen time to load its days before tapDay taps the first one.
		run.idle(1000);
		tapDay(history, 0);
		Activity record = run.next(history);
		assertEquals(kept, ((TextView) record.findViewById(R.id.test_result_view)).getText().toString());
	}

	@Test
	public void healthShopListsTheServicesOnSaleAndOpensOne() throws Exception {
		Activity main = run.launch(AppMainActivity_.class);
		main.findViewById(R.id.health_shop).performClick();
		Activity shop = run.next(main);
		final ListView list = ((PullToRefreshListView) shop.findViewById(R.id.b2c_list)).getRefreshableView();
		run.until(() -> rows(list) > 0);
		JsonObject first = api("loadServiceProductList", "pageNo=1", "pageSize=20").getAsJsonArray("data").get(0).getAsJsonObject();
		// The shop must show exactly as many rows as the backend's first page of 20.
		assertEquals(api("loadServiceProductList", "pageNo=1", "pageSize=20").getAsJsonArray("data").size(), rows(list));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(first.get("service_name").getAsString(), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent detail = started();
		assertEquals(ProductDetailsActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.get("service_id").getAsString(), detail.getStringExtra("serviceId"));
	}

	/** The numbers a column of the doctor list shows, top to bottom ("4.0", "1.2km"). */
	private static double[] column(ListView list, int id) {
		double[] values = new double[rows(list)];
		for (int i = 0; i < values.length; i++)
			values[i] = Double.parseDouble(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString().replace("km", ""));
		return values;
	}

	private void sortBy(Activity doctors, int option) {
		doctors.findViewById(R.id.sort_view).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, option, option);
		// The pause lets the list reload in the new order before the columns are read.
		run.idle(1500);
	}

	@Test
	public void doctorsSortByBestScoreAndByNearest() throws Exception {
		// unitType and locationCity come from the intent, so the screen opens without the home
		// screen choosing a city first.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalDoctorActivity_.class)
				.putExtra("unitType", 1).putExtra("locationCity", new LocationCity("2683", "重庆市"));
		System.setProperty("baidu.location.lat", "29.557");
		System.setProperty("baidu.location.lng", "106.577");
		final Activity doctors;
		try {
			doctors = run.launch(HospitalDoctorActivity_.class, intent);
		} finally {
			System.clearProperty("baidu.location.lat");
			System.clearProperty("baidu.location.lng");
		}
		final ListView list = ((PullToRefreshListView) doctors.findViewById(R.id.hospital_doctor_list)).getRefreshableView();
		run.until(() -> rows(list) > 0);

		sortBy(doctors, 2);
		assertEquals("评价最高", ((TextView) doctors.findViewById(R.id.sort)).getText().toString());
		double[] scores = column(list, R.id.evaluate_score);
		// Scores must not increase down the list, and first greater than last ensures the data is
		// not all equal, so the sort is really exercised.
		for (int i = 1; i < scores.length; i++) assertTrue(scores[i - 1] >= scores[i]);
		assertTrue(scores[0] > scores[scores.length - 1]);

		sortBy(doctors, 1);
		double[] distances = column(list, R.id.distance);
		// Distances must not decrease down the list, and first less than last rules out equal
		// data.
		for (int i = 1; i < distances.length; i++) assertTrue(distances[i - 1] <= distances[i]);
		assertTrue(distances[0] < distances[distances.length - 1]);
	}
}
