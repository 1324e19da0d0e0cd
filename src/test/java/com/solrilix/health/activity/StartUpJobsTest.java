/*
 * Drives the app's start-up screens under Robolectric through the shared AppRun helper: first and
 * later launches with the rows they add to the "reports" table, the guide's scroll-revealed
 * sections, the first-run city dialog and the double-back exit, located and chosen cities, and the
 * update dialog in its normal, skipped and forced forms. Several tests preset the USER_SETTING key
 * skip_version to "206". As updateLaterSkipsThatVersionAtTheNextStart shows, that keeps the update
 * offer away, so the dialog under test is the one found. The helpers settings and shown read that
 * preferences file and Robolectric's record of shown dialogs.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.base.SolriLixApplication;
import com.solrilix.health.bean.baseinfo.UpdateInfo;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.widget.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

import static com.solrilix.health.AppRun.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpJobsTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own AppRun through
	 * this field.
	 */
	private final AppRun run = new AppRun();

	/**
	 * Opens the USER_SETTING private preferences file. Tests preset skip_version here before a
	 * launch and read isFrist and first_in afterwards.
	 */
	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USER_SETTING", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the first recorded dialog that is still showing and holds the given view. A
	 * dismissed dialog is skipped, and the result is null when nothing matches.
	 */
	private static Dialog shown(int viewId) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(viewId) != null) return d;
		return null;
	}

	@Test
	public void firstLaunchReportsTheChannelAndGoesThroughTheGuideLaterStartsGoStraightToTheMainScreen() throws Exception {
		// The row count is taken first, so the assertions look only at reports this launch adds,
		// whatever earlier tests left in the shared table.
		final int before = table("reports").size();
		// On a first launch the welcome screen hands over to the guide rather than to the main
		// screen.
		Activity guide = run.next(run.launch(WelcomeActivity_.class));
		assertEquals(GuideActivity_.class, guide.getClass());
		// The two first-run reports are expected together, so the condition is the count reaching
		// before + 2.
		run.see(() -> table("reports").size() == before + 2);
		// first run: the install report (type 2) and the start report (type 1), sent together
		String types = "";
		// The types are concatenated because the two reports may land in either order: types 2 and
		// 1 give "21" or "12", and the assertion after the loop accepts both.
		for (JsonObject r : table("reports").subList(before, before + 2)) {
			types += r.get("type").getAsString();
			assertEquals("2.0.5", r.get("version").getAsString());
			assertEquals("1", r.get("channel_id").getAsString());
		}
		assertTrue(types, types.equals("12") || types.equals("21"));

		// Leaving the guide must clear isFrist, which is what sends the later launch below
		// straight to the main screen.
		guide.findViewById(R.id.guide_go).performClick();
		Activity main = run.next(guide);
		assertEquals(AppMainActivity_.class, main.getClass());
		assertFalse(settings().getBoolean("isFrist", true));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottom_bar);
		assertEquals(4, tabs.getChildCount());
		((RadioButton) tabs.getChildAt(2)).setChecked(true);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());

		// On the second launch isFrist is false, so the welcome screen goes to the main screen and
		// only one more report, of type 1, is added.
		assertEquals(AppMainActivity_.class, run.next(run.launch(WelcomeActivity_.class)).getClass());
		run.see(() -> table("reports").size() == before + 3);
		assertEquals("1", table("reports").get(before + 2).get("type").getAsString());
	}

	@Test
	public void guideSectionsAppearAsTheyAreScrolledIntoViewAndHideAgain() throws Exception {
		Activity guide = run.launch(GuideActivity_.class);
		ScrollView scroll = (ScrollView) guide.findViewById(R.id.scrollView);
		View first = guide.findViewById(R.id.guide_archives_anim_container), last = guide.findViewById(R.id.guide_service_anim_container);
		assertEquals(View.INVISIBLE, last.getVisibility());
		// end is the largest scroll offset, content height minus viewport height. Stepping by 20
		// from 0 stops at the largest multiple of 20 not above end, e.g. 1000 when end is 1010, so
		// the last section must appear short of the exact bottom.
		int end = scroll.getChildAt(0).getHeight() - scroll.getHeight();
		for (int y = 0; y <= end; y += 20) scroll.scrollTo(0, y);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.VISIBLE, last.getVisibility());
		// Scrolling back starts exactly at end and steps down by 20 to the lowest offset not below
		// 0, after which the last section must be hidden again.
		for (int y = end; y >= 0; y -= 20) scroll.scrollTo(0, y);
		assertEquals(View.INVISIBLE, last.getVisibility());
	}

	@Test
	public void firstRunCityDialogTakesTheChosenCityAndBackTwiceExits() throws Exception {
		// Marking 206 as skipped keeps the update dialog away, so shown finds the first-run city
		// dialog.
		settings().edit().putString("skip_version", "206").commit();
		AppMainActivity main = run.launch(AppMainActivity_.class);
		Dialog first = shown(R.id.first_dialog_city);
		// The change-city button starts CityChoiceActivity, which run.next hands back.
		first.findViewById(R.id.first_dialog_change_city).performClick();
		CityChoiceActivity city = (CityChoiceActivity) run.next(main);
		ListView list = (ListView) city.findViewById(R.id.city_list);
		// The list is filled later, so the test waits for more than one row before filtering. Row
		// 1 after typing 上海 is then expected to be that city.
		run.see(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		((EditText) city.findViewById(R.id.search_view)).setText("上海");
		list.performItemClick(null, 1, 1);
		// Robolectric does not deliver the result itself, so the city screen's result code and
		// intent are passed to the main screen by hand.
		shadowOf(main).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("上海市", ((TextView) first.findViewById(R.id.first_dialog_city)).getText().toString());
		assertEquals("上海市", main.locationCity.getClass_name());
		// Confirming closes the dialog and clears first_in.
		first.findViewById(R.id.begin_commao).performClick();
		assertFalse(first.isShowing());
		assertFalse(settings().getBoolean("first_in", true));

		// The first back press only warns with a toast and keeps the activity alive.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second back press is expected to call System.exit. This manager allows every
		// permission check, so installing it and the rest of the test go through. It turns an exit
		// into a SecurityException, which the catch treats as success, and finally puts the
		// previous manager back.
		SecurityManager sm = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only when the back press made no exit attempt.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException exit) {
			assertTrue(main.isFinishing());
			// By the time exit is called, the activity is finishing and the application's activity
			// count is back to 0.
			assertEquals(0, SolriLixApplication.getActivityCount());
		} finally {
			System.setSecurityManager(sm);
		}
	}

	@Test
	public void mainScreenLocatesTheCityAndCachesIt() throws Exception {
		settings().edit().putString("skip_version", "206").commit();
		// With these properties set before the launch, the city label is expected to read 上海市.
		// They are cleared in finally because system properties outlive the test in the same JVM.
		System.setProperty("baidu.location.lat", "31.2");
		System.setProperty("baidu.location.lng", "121.5");
		try {
			AppMainActivity main = run.launch(AppMainActivity_.class);
			TextView label = (TextView) main.findViewById(R.id.city_text_view);
			run.see(() -> "上海市".equals(label.getText().toString()));
			// After the label changes, the test idles before reading the cache, whose
			// loadAreaByLbs entry must contain 2602.
			run.idle(300);
			assertTrue(new FileCache(main).getCache("http://api.service.example/2.0.5/AppService/Service/loadAreaByLbs").contains("2602"));
		} finally {
			System.clearProperty("baidu.location.lat");
			System.clearProperty("baidu.location.lng");
		}
	}

	@Test
	public void cityChoiceListsIndexesSearchesAndReturnsHotAndLocatedCities() throws Exception {
		CityChoiceActivity city = run.launch(CityChoiceActivity_.class);
		ListView list = (ListView) city.findViewById(R.id.city_list);
		TextView located = (TextView) city.findViewById(R.id.location_city);
		// The located city and the hot cities fill in later, so the test waits for 北京市 and for six
		// hot entries before counting rows.
		run.see(() -> located != null && "北京市".equals(located.getText().toString()));
		GridView hot = (GridView) city.findViewById(R.id.hot_city_grid);
		run.see(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 6);
		// Header views are subtracted, so the 36 counts only city rows.
		assertEquals(36, list.getAdapter().getCount() - list.getHeaderViewsCount());

		View sideBar = city.findViewById(R.id.sidrbar);
		// The bar is taken as 27 equal slots, and 18.5/27 of its height is the middle of the slot
		// at index 18, the 19th. Touching there selects a row whose title must start with one of
		// the listed cities.
		float y = sideBar.getHeight() * 18.5f / 27; // "S"
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		TextView row = (TextView) list.getAdapter().getView(list.getSelectedItemPosition(), null, list).findViewById(R.id.title);
		assertTrue(row.getText().toString(), row.getText().toString().matches("(上海|深圳|沈阳|苏州|石家庄).*"));

		((EditText) city.findViewById(R.id.search_view)).setText("wuh");
		// Searching "wuh" leaves exactly one city row besides the headers.
		assertEquals(1 + list.getHeaderViewsCount(), list.getAdapter().getCount());
		// Tapping hot city 1 finishes the screen with RESULT_OK and that city's id and name as
		// extras.
		hot.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("2601", shadowOf(city).getResultIntent().getStringExtra("city_id"));
		assertEquals("北京市", shadowOf(city).getResultIntent().getStringExtra("city_name"));
	}

	@Test
	public void updateAtStartDownloadsThePackageAndOpensTheInstaller() throws Exception {
		// No skip_version is preset here, so the update dialog, found by its description view, is
		// expected at start.
		run.launch(AppMainActivity_.class);
		run.see(() -> shown(R.id.description) != null);
		Dialog update = shown(R.id.description);
		assertTrue(((TextView) update.findViewById(R.id.description)).getText().toString().contains("新增健康自测结果分享"));
		// The download runs in the background. The loop idles up to 100 rounds and drops started
		// intents whose action is not ACTION_VIEW, stopping at the first view intent.
		update.findViewById(R.id.ok).performClick();
		Intent install = null;
		for (int i = 0; i < 100 && install == null; i++) {
			run.idle(100);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) install = null;
		}
		// The installer intent must point at the downloaded package: 256 * 1024 = 262144 bytes.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(256 * 1024, new File(install.getData().getPath()).length());
	}

	@Test
	public void updateLaterSkipsThatVersionAtTheNextStart() throws Exception {
		run.launch(AppMainActivity_.class);
		run.see(() -> shown(R.id.description) != null);
		// Cancelling stores the offered version, 206, as skip_version.
		shown(R.id.description).findViewById(R.id.cancle).performClick();
		assertEquals("206", settings().getString("skip_version", ""));
		// Clearing Robolectric's record of shown dialogs makes shown see only what the second
		// launch opens.
		ShadowDialog.reset();
		run.launch(AppMainActivity_.class);
		run.idle(1500);
		assertNull(shown(R.id.description));
	}

	@Test
	public void forcedUpdateOffersOnlyToLeaveTheApp() throws Exception {
		AppMainActivity main = run.launch(AppMainActivity_.class);
		// A one-element array lets the anonymous listener set the flag, since captured locals must
		// be effectively final.
		final boolean[] cancelled = {false};
		// With update_mode 2, the cancel button reads 退出应用, back does not close the dialog, and
		// cancel still reaches the listener.
		UpdateDialog dialog = new UpdateDialog(main, R.style.Dialog, JsonUtil.jsonObjToJava(
				"{\"version_code\":\"207\",\"update_mode\":\"2\",\"description\":\"必须更新\",\"create_time\":\"2026-12-01 10:00:00\"}",
				UpdateInfo.class), new UpdateDialog.OnUpdateDialogListener() {
			@Override
			public void update() {
			}

			@Override
			public void cancle() {
				cancelled[0] = true;
			}
		});
		dialog.show();
		assertEquals("退出应用", ((TextView) dialog.findViewById(R.id.cancle)).getText().toString());
		// Both back events are dispatched because Dialog handles back on key up; the dialog must
		// still be showing after them.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancle).performClick();
		assertTrue(cancelled[0]);
	}
}
