/*
 * Walks the health-record screens under Robolectric, each test logged in as a member: the
 * basic-info form, the basic record's web page, the five-page daily record, the record calendar,
 * and treatment records with a gallery photo. Each test drives the UI and then reads what the
 * server stored through AppRun.api. It takes element 0 of records(typeId) as the record just saved
 * and parses its content field, which holds JSON as a string. The helpers pick, page, chooseFood
 * and tapDay reach popup pickers, pager pages, food list screens and calendar days. Results of
 * screens started for a result are passed back by hand with receiveResult.
 */
package com.solrilix.health.activity.archives;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.activity.ImageBrowseActivity_;
import com.solrilix.health.activity.ImageFileActivity_;
import com.solrilix.health.bean.baseinfo.Record;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

	final AppRun run = new AppRun();

	static JsonArray records(String typeId) throws Exception {
		// Asks for up to 100 records of the model type and returns the data array; callers read
		// its first element as the newest.
		return api("loadMyHealthRecordsByRecordNo", "modelTypeId=" + typeId, "pageSize=100").getAsJsonArray("data");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** In the latest bottom popup, sets each picker (id, value, id, value...) and confirms. */
	static void pick(int... pickers) {
		// Values are read in pairs, so pickers must have even length. pick(R.id.picker_sport, 1,
		// R.id.picker_time, 1) sets two pickers to 1, while an odd count fails on pickers[i + 1].
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < pickers.length; i += 2)
			((NumberPicker) popup.findViewById(pickers[i])).setValue(pickers[i + 1]);
		popup.findViewById(R.id.txt_comfirm).performClick();
	}

	static <T extends View> T page(Activity archive, Class<T> type) {
		// Only direct children of the vp pager are searched, and the first of the requested class
		// is returned. If none matches, it fails with the class's simple name.
		ViewGroup pages = (ViewGroup) archive.findViewById(R.id.vp);
		for (int i = 0; i < pages.getChildCount(); i++)
			if (type.isInstance(pages.getChildAt(i))) return type.cast(pages.getChildAt(i));
		throw new AssertionError(type.getSimpleName());
	}

	/** Picks row `row` at `value` in a food list screen started for a result, and hands its result back. */
	void chooseFood(Activity archive, Class<? extends Activity> screen, int row, int value) {
		// Consumes the next intent the archive started for a result, so the caller must have
		// tapped the food row just before. The list screen is then launched with that same intent.
		ShadowActivity.IntentForResult asked = shadowOf(archive).getNextStartedActivityForResult();
		assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
		Activity list = run.launch(screen, asked.intent);
		((ViewGroup) list.findViewById(R.id.layout_foodhabi)).getChildAt(row).performClick();
		pick(R.id.numberPicker, value);
		list.findViewById(R.id.txt_save).performClick();
		// Robolectric does not deliver results, so the list's code and intent go back to the
		// archive together with the asking intent.
		shadowOf(archive).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** An incomplete form asks; a complete one (民族 from nation.dat) is saved and goes on to the record. */
	@Test
	public void basicInfoIsCheckedSavedAndLeadsToTheRecord() throws Exception {
		run.login("13800000003");
		Activity form = run.launch(RecordBaseInfoActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), RecordBaseInfoActivity_.class).putExtra("typeId", "2"));
		type(form, R.id.record_base_name, "张建国");
		// With only the name filled in, saving is refused with an alert. Its negative button
		// closes it so the form can be completed.
		form.findViewById(R.id.save).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("基础信息填写不完整，不能保存", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		type(form, R.id.record_base_age, "62");
		type(form, R.id.record_base_native_place, "重庆");
		type(form, R.id.record_base_phone, "13800000003");
		((RadioButton) form.findViewById(R.id.record_base_married)).setChecked(true);
		// The nationality field opens a popup list whose item 3 is expected to be 藏族.
		form.findViewById(R.id.record_base_nationality).performClick();
		ListView nations = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_view);
		shadowOf(nations).performItemClick(3);
		assertEquals("藏族", ((TextView) form.findViewById(R.id.record_base_nationality)).getText().toString());
		form.findViewById(R.id.save).performClick();
		// Saving shows 保存成功 and moves on to ArchiveActivity.
		run.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(ArchiveActivity_.class, run.next(form).getClass());
		// content is a JSON string, so it is parsed a second time; the married button is stored as
		// 已婚.
		JsonObject saved = new JsonParser().parse(records("1").get(0).getAsJsonObject().get("content").getAsString())
				.getAsJsonObject();
		assertEquals("藏族", saved.get("nationality").getAsString());
		assertEquals("已婚", saved.get("marriage").getAsString());
		// A successful save also sets hasBaseInfo in USER_SETTING.
		assertTrue(form.getSharedPreferences("USER_SETTING", Context.MODE_PRIVATE).getBoolean("hasBaseInfo", false));
	}

	/** The basic record page is the member's record page on the web, with the session. */
	@Test
	public void basicRecordPageOpensForTheMember() throws Exception {
		run.login("13800000003");
		Activity page = run.launch(BaseRecordActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), BaseRecordActivity_.class).putExtra("typeId", "1"));
		WebView web = (WebView) page.findViewById(R.id.web_view);
		// The page URL carries personId and the session id that the login stored in USER_INFO.
		String session = page.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("sessionId", "");
		assertEquals("https://www.archive-host.example/appUserRecord/index?personId=1003&sessionId=" + session,
				shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Before any basic record exists, the page says none is saved. After
		// saveMemberHealthBaseRecord it is fetched again and must show each saved field in a table
		// row.
		assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("还没有保存基础档案"));
		api("saveMemberHealthBaseRecord", "content={\"name\":\"张建国\",\"sex\":\"男\",\"age\":\"62\",\"nativePlace\":\"重庆\","
				+ "\"nationality\":\"汉族\",\"marriage\":\"已婚\",\"phone\":\"13800000003\"}");
		String html = page(shadowOf(web).getLastLoadedUrl());
		for (String shown : new String[]{"<th>姓名</th><td>张建国</td>", "<th>年龄</th><td>62</td>", "<th>籍贯</th><td>重庆</td>", "<th>手机号码</th><td>13800000003</td>"})
			assertTrue(html, html.contains(shown));
	}

	/** A page as the web view fetches it through the proxy (the stub server takes https as http). */
	private static String page(String url) throws Exception {
		// The "\\A" delimiter returns the whole body as one token.
		return new Scanner(new URL(url.replaceFirst("^https:", "http:")).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** The five pages of the daily record are filled in and saved as one record with its degree. */
	@Test
	public void dailyRecordIsFilledInAndSaved() throws Exception {
		run.login("13800000002");
		Activity archive = run.launch(ArchiveActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), ArchiveActivity_.class).putExtra("typeId", "2"));
		FoodHabitLayout food = page(archive, FoodHabitLayout.class);
		food.findViewById(R.id.layout_time_1).performClick();
		// Picker value 1 for this meal time reads 11:30~13:30, the time later found under lunch.
		pick(R.id.numberPicker, 1);
		assertEquals("11:30~13:30", ((TextView) food.findViewById(R.id.txt_time_1)).getText().toString());
		food.findViewById(R.id.layout_foothabit_0).performClick();
		// Row 6 at value 1 shows 食盐 on the form and is stored with 3~6g（适中） as the breakfast
		// value.
		chooseFood(archive, FoodHabiListActivity_.class, 6, 1);
		assertEquals("食盐", ((TextView) food.findViewById(R.id.txt_food_0)).getText().toString());
		food.findViewById(R.id.layout_foothabit_4).performClick();
		// The water choices, rows 1 and 3, both end up in drinkWater's action array, which is why
		// its size is 2.
		chooseFood(archive, FoodHabiWaterListActivity_.class, 1, 2);
		food.findViewById(R.id.layout_foothabit_4).performClick(); // reopened, the water page keeps 茶水
		chooseFood(archive, FoodHabiWaterListActivity_.class, 3, 0);

		SportLayout sport = page(archive, SportLayout.class);
		ViewGroup sports = (ViewGroup) sport.findViewById(R.id.layout_container_sport);
		// Child 0 of the sport container adds a sport through two pickers, and the new row becomes
		// child 1.
		sports.getChildAt(0).performClick();
		pick(R.id.picker_sport, 1, R.id.picker_time, 1);
		sports.getChildAt(1).performLongClick(); // 球类运动 deleted with its row, then 游泳 added
		// Here the negative button goes ahead with the delete; run.idle(50) gives the row's
		// removal time before the next add.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run.idle(50);
		sports.getChildAt(0).performClick();
		pick(R.id.picker_sport, 2, R.id.picker_time, 2);
		// After the delete and the second add, child 1 holds the only sport, so ydtj has one
		// entry.
		assertEquals("游泳 - 1~3小时", ((TextView) sports.getChildAt(1).findViewById(R.id.txt_sport_type)).getText().toString());
		// Symptom options are found by their tag, which is the text stored in stbs.values.
		page(archive, FeelMeanLayout.class).findViewWithTag("腹部不适").performClick();
		MyMoodLayout mood = page(archive, MyMoodLayout.class);
		mood.findViewById(R.id.img_file_happy).performClick();
		((EditText) mood.findViewById(R.id.edit_archives)).setText("跑完步很轻松");
		SleepQualityLayout sleep = page(archive, SleepQualityLayout.class);
		sleep.findViewById(R.id.layout_choice_sleep).performClick();
		pick(R.id.numberPicker, 1);
		sleep.findViewById(R.id.layout_start_time_picker).performClick();
		// The start time picker is the latest dialog; 23 and 5 are stored zero-padded as 23:05.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(23, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Saving from the last page stores all five pages as one record and finishes the archive.
		sleep.findViewById(R.id.txt_save).performClick();
		run.until(() -> "档案保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(archive.isFinishing());

		JsonObject d = new JsonParser().parse(records("2").get(0).getAsJsonObject().get("content").getAsString()).getAsJsonObject();
		JsonObject ysqk = d.getAsJsonObject("ysqk");
		assertEquals("11:30~13:30", ysqk.getAsJsonObject("lunch").get("time").getAsString());
		assertEquals("3~6g（适中）", ysqk.getAsJsonObject("breakfast").getAsJsonArray("action").get(0).getAsJsonObject().get("value").getAsString());
		assertEquals("茶水", ysqk.getAsJsonObject("drinkWater").getAsJsonArray("action").get(0).getAsJsonObject().get("key").getAsString());
		assertEquals(2, ysqk.getAsJsonObject("drinkWater").getAsJsonArray("action").size());
		assertEquals(1, d.getAsJsonArray("ydtj").size());
		assertEquals("游泳", d.getAsJsonArray("ydtj").get(0).getAsJsonObject().get("exercise_mode").getAsString());
		assertEquals("[\"腹部不适\"]", d.getAsJsonObject("stbs").get("values").toString());
		assertEquals("happy.png", d.getAsJsonObject("wdxq").get("wdxq_img").getAsString());
		assertEquals("23:05", d.getAsJsonObject("smzl").get("start_time").getAsString());
		assertEquals("较好", d.getAsJsonObject("smzl").get("sleep_quality").getAsString());
		// breakfast, lunch, water 30 + sport, body, mood, sleep 40
		assertEquals("70", d.get("degree").getAsString());
	}

	/** Taps the cell of the day `daysAgo` days before today in the record calendar. */
	public static void tapDay(Activity calendar, int daysAgo) {
		// The tag searched for is the Long millis of local midnight, so the time fields are zeroed
		// after moving back. For example, daysAgo 0 at 15:40 gives today at 00:00:00.000.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		calendar.findViewById(R.id.calendar_view).findViewWithTag(c.getTimeInMillis()).performClick();
	}

	/** Today without a record opens a new daily record; once saved, today opens its detail. */
	@Test
	public void savedDailyRecordComesBackOnTheCalendar() throws Exception {
		run.login("13800000001");
		Activity calendar = run.launch(RecordCalendarActivity_.class);
		// With no record for today, tapping today opens a new ArchiveActivity.
		tapDay(calendar, 0);
		Activity archive = run.next(calendar);
		assertEquals(ArchiveActivity_.class, archive.getClass());
		MyMoodLayout mood = page(archive, MyMoodLayout.class);
		mood.findViewById(R.id.img_file_nu).performClick();
		((EditText) mood.findViewById(R.id.edit_archives)).setText("堵车一小时");
		// Saving from the mood page alone stores a record. After the toast and an idle, tapping
		// today again must open ArchiveDetailActivity instead.
		mood.findViewById(R.id.txt_save).performClick();
		run.until(() -> "档案保存成功".equals(ShadowToast.getTextOfLatestToast()));
		run.idle(1000);

		tapDay(calendar, 0);
		Activity detail = run.next(calendar);
		assertEquals(ArchiveDetailActivity_.class, detail.getClass());
		// The detail fills in later, so the test waits for the mood text, then checks the image
		// was made from file_nu.
		run.until(() -> ((TextView) detail.findViewById(R.id.txt_wdxq_desc)).length() > 0);
		assertEquals("堵车一小时", ((TextView) detail.findViewById(R.id.txt_wdxq_desc)).getText().toString());
		assertEquals(R.drawable.file_nu, shadowOf(((ImageView) detail.findViewById(R.id.img_wdxq)).getDrawable()).getCreatedFromResId());
	}

	/** A treatment record with a photo picked from the gallery is uploaded, saved, reopened and edited. */
	@Test
	public void treatmentRecordWithPhotoIsSavedAndEdited() throws Exception {
		run.login("13800000002");
		File photo = photo();
		// Every query on the media authority returns one row holding the test photo's path and
		// "Camera", whatever the URI. The row has two values, so the requested projection must
		// have two columns or MatrixCursor.addRow throws.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[] { photo.getPath(), "Camera" });
				return cursor;
			}

			// The remaining abstract provider methods are stubbed with empty results.
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});

		Activity add = run.launch(TreatmentRecordAddActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), TreatmentRecordAddActivity_.class).putExtra("typeId", "4"));
		// The nanoTime suffix, 0 to 99999, makes the title differ between runs, so matching
		// element 0 on it checks this run's record.
		String title = "复查血压" + System.nanoTime() % 100000;
		type(add, R.id.title, title);
		type(add, R.id.hospital_name, "康宁体检中心");
		((RadioButton) add.findViewById(R.id.see_return)).setChecked(true);
		add.findViewById(R.id.upload_pic).performClick();
		// The upload button opens a popup whose gallery entry starts the image picker for a
		// result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gallery).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
		Activity picker = run.launch(ImageFileActivity_.class, asked.intent);
		// Volume 0, then image 0, selects one picture, which the finish button counts as 完成(1/9).
		shadowOf((ListView) picker.findViewById(R.id.volume_list)).performItemClick(0);
		GridView images = (GridView) picker.findViewById(R.id.image_grid);
		images.performItemClick(null, 0, 0);
		assertEquals("完成(1/9)", ((TextView) picker.findViewById(R.id.finish)).getText().toString());
		picker.findViewById(R.id.finish).performClick();
		shadowOf(add).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		GridView pics = (GridView) add.findViewById(R.id.treatment_record_pic);
		// populateItems makes the GridView create its child views; without it getChildAt(0) has
		// nothing to return.
		shadowOf(pics).populateItems();
		pics.getChildAt(0).findViewById(R.id.image).performClick();
		Activity browse = run.next(add);
		assertEquals(ImageBrowseActivity_.class, browse.getClass());
		assertEquals("1/1", ((ImageBrowseActivity_) browse).getSupportActionBar().getTitle());

		// Saving uploads the photo, so img_report holds a URL starting with http; see_return is
		// stored as 复诊.
		add.findViewById(R.id.save).performClick();
		run.until(() -> "档案保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JsonObject record = records("4").get(0).getAsJsonObject();
		JsonObject content = new JsonParser().parse(record.get("content").getAsString()).getAsJsonObject();
		assertEquals(title, content.get("title").getAsString());
		assertEquals("复诊", content.get("hospital_type").getAsString());
		assertTrue(content.getAsJsonArray("img_report").get(0).getAsString().startsWith("http"));

		// reopened from the calendar it is read-only until 编辑; saving keeps the record number
		Record saved = new Gson().fromJson(record, Record.class);
		Activity edit = run.launch(TreatmentRecordAddActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), TreatmentRecordAddActivity_.class).putExtra("record", saved));
		assertEquals(title, ((TextView) edit.findViewById(R.id.title)).getText().toString());
		assertEquals("刚刚", ((TextView) edit.findViewById(R.id.time)).getText().toString());
		assertTrue(((RadioButton) edit.findViewById(R.id.see_return)).isChecked());
		assertFalse(edit.findViewById(R.id.title).isEnabled());
		shadowOf(edit).clickMenuItem(R.id.more);
		type(edit, R.id.desc_content, "血压已正常");
		edit.findViewById(R.id.save).performClick();
		run.until(() -> edit.isFinishing());
		JsonObject again = records("4").get(0).getAsJsonObject();
		// Saving the edit keeps records_no and stores the new description.
		assertEquals(saved.getRecords_no(), again.get("records_no").getAsString());
		assertEquals("血压已正常", new JsonParser().parse(again.get("content").getAsString()).getAsJsonObject().get("description").getAsString());
	}

	/** The treatment history calendar opens the record of the day, and an edit saved there comes back. */
	@Test
	public void treatmentHistoryOpensTheRecordOfTheDay() throws Exception {
		run.login("13800000004");
		String title = "拔牙" + System.nanoTime() % 100000;
		// The record is created straight through the API, so today has a type-4 record without
		// using the form.
		api("saveHealthRecord", "modelTypeId=4", "recordName=" + title, "content={\"title\":\"" + title + "\"}");
		Activity add = run.launch(TreatmentRecordAddActivity_.class);
		// On a new treatment form, the more menu item opens the history calendar.
		shadowOf(add).clickMenuItem(R.id.more);
		Activity history = run.next(add);
		assertEquals("就诊档案-历史", ((RecordCalendarActivity_) history).getSupportActionBar().getTitle());
		tapDay(history, 0);
		// The history starts the day's record for a result; launched with that intent, it shows
		// the saved title.
		ShadowActivity.IntentForResult asked = shadowOf(history).getNextStartedActivityForResult();
		Activity treatment = run.launch(TreatmentRecordAddActivity_.class, asked.intent);
		assertEquals(title, ((TextView) treatment.findViewById(R.id.title)).getText().toString());
		// an edit saved from the history comes back there
		shadowOf(treatment).clickMenuItem(R.id.more);
		type(treatment, R.id.title, title + "复查");
		treatment.findViewById(R.id.save).performClick();
		run.until(() -> treatment.isFinishing());
		// Only the result code is passed back, with no data intent.
		shadowOf(history).receiveResult(asked.intent, shadowOf(treatment).getResultCode(), null);
		run.idle(500);
		// After the idle, tapping today again must open the record under its edited title.
		tapDay(history, 0);
		Activity again = run.launch(TreatmentRecordAddActivity_.class, shadowOf(history).getNextStartedActivityForResult().intent);
		assertEquals(title + "复查", ((TextView) again.findViewById(R.id.title)).getText().toString());
	}
}
