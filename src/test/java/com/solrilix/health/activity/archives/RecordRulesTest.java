/*
 * Robolectric tests for the rules behind health archives. They cover the daily record score from
 * data.calcDegree, and how the record calendar sends a tapped day either to an existing record or
 * to a new archive. They also check that the visit date picker writes its date as year-month-day,
 * and that the treatment form validates its fields and requires base info before it keeps
 * anything. The tests drive the app through AppRun, and borrow the tapDay and type helpers from
 * RecordJobsTest.
 */
package com.solrilix.health.activity.archives;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.Record;
import com.solrilix.health.bean.baseinfo.archive.action;
import com.solrilix.health.bean.baseinfo.archive.data;
import com.solrilix.health.bean.baseinfo.archive.smzl;
import com.solrilix.health.bean.baseinfo.archive.stbs;
import com.solrilix.health.bean.baseinfo.archive.wdxq;
import com.solrilix.health.bean.baseinfo.archive.ydtj;
import com.solrilix.health.bean.baseinfo.archive.ysqk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import static com.solrilix.health.activity.archives.RecordJobsTest.tapDay;
import static com.solrilix.health.activity.archives.RecordJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

	/**
	 * JUnit makes a new test-class instance for every test method, so each test gets its own
	 * AppRun.
	 */
	final AppRun run = new AppRun();

	@Test
	public void dailyDegreeAddsTenForEachFilledPart() {
		// Every part is present but empty before the first calcDegree, so the baseline score must
		// come out as "0".
		data d = new data();
		d.ysqk = new ysqk();
		d.ydtj = new ArrayList<ydtj>();
		d.stbs = new stbs();
		d.wdxq = new wdxq();
		d.smzl = new smzl();
		d.calcDegree();
		assertEquals("0", d.degree);
		// Five parts get filled below: lunch time, stbs_other, wdxq_img, smzl end_time and one
		// ydtj entry. At ten points each, that gives the asserted 50. drinkWater gets an empty
		// action list and adds nothing.
		d.ysqk.lunch.time = "11:30以前";
		d.ysqk.drinkWater.action = new ArrayList<action>(); // nothing chosen scores nothing
		d.stbs.stbs_other = "牙疼";
		d.wdxq.wdxq_img = "smile.png";
		d.smzl.end_time = "07:00";
		d.ydtj.add(new ydtj()); // any sport entry counts
		d.calcDegree();
		assertEquals("50", d.degree);
	}

	@Test
	public void calendarMatchesRecordsByTheDayTheyWereAdded() throws Exception {
		run.login("13800000004");
		// The calendar is opened with typeId "3", while the record set into it has model_type_id
		// "2".
		RecordCalendarActivity calendar = run.launch(RecordCalendarActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), RecordCalendarActivity_.class).putExtra("typeId", "3"));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Record record = new Record();
		record.setModel_type_id("2");
		record.setRecords_no("DA-rules");
		// The time is the last second of yesterday, so the record has to match its calendar day by
		// the date part of add_date.
		record.setAdd_date(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()) + " 23:59:59");
		calendar.setRecordListData(Collections.singletonList(record));
		run.idle(100);
		// The tapped day holds the record, so the intent started for it carries that record's
		// records_no as the recordNo extra.
		tapDay(calendar, 1);
		Intent detail = shadowOf(calendar).getNextStartedActivity();
		assertEquals(ArchiveDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("DA-rules", detail.getStringExtra("recordNo"));
		// A day with no matching record opens ArchiveActivity instead of a detail screen.
		tapDay(calendar, 0);
		assertEquals(ArchiveActivity_.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());

		// the visit date picker counts months from 0
		Activity add = run.launch(TreatmentRecordAddActivity_.class);
		add.findViewById(R.id.see_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.choice_date)).updateDate(2024, Calendar.MARCH, 5);
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("2024-3-5", ((TextView) add.findViewById(R.id.see_time)).getText().toString());
	}

	@Test
	public void treatmentFormNeedsContentWithinLimitsAndBaseInfo() throws Exception {
		run.login("13800000004");
		// commit() writes synchronously, so the form launched next already reads hasBaseInfo as
		// false.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_SETTING", Context.MODE_PRIVATE).edit()
				.putBoolean("hasBaseInfo", false).commit();
		Activity add = run.launch(TreatmentRecordAddActivity_.class);
		// An empty form is refused before any length check runs.
		add.findViewById(R.id.save).performClick();
		assertEquals("标题、描述、图片不能都为空", ShadowToast.getTextOfLatestToast());
		// This builds 31 copies of one character, one over the 30-character title limit.
		type(add, R.id.title, new String(new char[31]).replace('\0', '牙'));
		add.findViewById(R.id.save).performClick();
		assertEquals("标题需在30字以内", ShadowToast.getTextOfLatestToast());
		// The title is cleared so that only the description limit can trigger the next toast.
		type(add, R.id.title, "");
		// This is 501 characters, one over the 500-character description limit.
		type(add, R.id.desc_content, new String(new char[501]).replace('\0', '疼'));
		add.findViewById(R.id.save).performClick();
		assertEquals("描述不能超过500字", ShadowToast.getTextOfLatestToast());

		// without base info the member is asked to fill it in; an incomplete form cannot be kept
		type(add, R.id.desc_content, "智齿发炎");
		// Once the fields pass, the missing base info brings up a confirm dialog instead of
		// saving.
		add.findViewById(R.id.save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.idle(50);
		// The form is asked for through startActivityForResult with haveToSave set to true, so the
		// test launches it by hand with that same intent.
		ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(true, asked.intent.getBooleanExtra("haveToSave", false));
		Activity form = run.launch(RecordBaseInfoActivity_.class, asked.intent);
		// Saving the empty form brings up a warning, and confirming it ends the form with
		// SAVE_NOT_OK as its result.
		form.findViewById(R.id.save).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("基础信息填写不完整将不能保存档案", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.idle(50);
		assertEquals(RecordBaseInfoActivity.SAVE_NOT_OK, shadowOf(form).getResultCode());
	}
}
