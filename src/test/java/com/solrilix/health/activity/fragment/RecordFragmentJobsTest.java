package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.activity.AppMainActivity_;
import com.solrilix.health.activity.LoginActivity_;
import com.solrilix.health.activity.MyCenterActivity_;
import com.solrilix.health.activity.archives.ArchiveActivity_;
import com.solrilix.health.activity.archives.RecordBaseInfoActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentJobsTest {

	final AppRun run = new AppRun();

	/** Taps grid item 1 (日常档案) on the records tab; returns the intent the app started, if any. */
	private Intent tapDaily(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.record_grid_view);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		run.idle(300);
		return started();
	}

	/** Login gate, first-tap description dialog, base-info check from the server. */
	@Test
	public void openingARecordTypeIsGatedByLoginAndBaseInfo() throws Exception {
		Activity main = run.launch(AppMainActivity_.class);
		assertEquals(LoginActivity_.class.getName(), tapDaily(main).getComponent().getClassName());

		// 13800000004 never saves base info: the description dialog leads to the base-info form
		run.login("13800000004");
		main = run.launch(AppMainActivity_.class);
		run.idle(500);
		tapDaily(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.create_record).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordBaseInfoActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("typeId"));

		// a member with a base record at the server goes straight to the daily record
		run.login("13800000003");
		api("saveMemberHealthBaseRecord", "content={\"name\":\"张建国\",\"sex\":\"男\",\"age\":\"62\",\"nativePlace\":\"重庆\","
				+ "\"nationality\":\"汉族\",\"phone\":\"13800000003\",\"marriage\":\"已婚\"}");
		main = run.launch(AppMainActivity_.class);
		run.idle(500);
		assertEquals(ArchiveActivity_.class.getName(), tapDaily(main).getComponent().getClassName());
	}

	/** My centre's 健康档案 and the check report's more button bring the one main screen back on its records tab. */
	@Test
	public void recordLinksReturnToTheRecordsTab() throws Exception {
		run.login("13800000003");
		ActivityController<AppMainActivity_> main = Robolectric.buildActivity(AppMainActivity_.class).setup();
		run.idle(300);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
				main.get().getPackageManager().getActivityInfo(main.get().getComponentName(), 0).launchMode);
		ViewPager tabs = (ViewPager) main.get().findViewById(R.id.main_view_pager);

		run.launch(MyCenterActivity_.class).findViewById(R.id.layout_health_archive).performClick();
		main.newIntent(started());
		assertEquals(1, tabs.getCurrentItem());

		tabs.setCurrentItem(0);
		main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, CheckFragment_.builder().build()).commit();
		main.get().getSupportFragmentManager().executePendingTransactions();
		main.get().findViewById(R.id.notes_right_button).performClick();
		Intent toRecords = started();
		assertEquals(AppMainActivity_.class.getName(), toRecords.getComponent().getClassName());
		main.newIntent(toRecords);
		assertEquals(1, tabs.getCurrentItem());
	}
}
