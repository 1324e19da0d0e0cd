/*
 * Robolectric tests of the account flows: registering with an SMS code, login, logout, the
 * my-centre and profile screens, avatar upload, password change, settings and update checks, plus
 * the input rules and the login gate. Each flow is driven through the real activities via AppRun.
 * Results are checked on screen, at the server through api() and table(), and in the "USER_INFO"
 * SharedPreferences where the app keeps personId, account and sessionId. newUser registers a fresh
 * mobile for a test that changes profile data, so the shared accounts stay as they were. smsCode
 * captures System.out while a step runs, because the SMS code is read from a line printed there.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.util.FileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.table;
import static com.solrilix.health.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private final AppRun run = new AppRun();

	/**
	 * The app's session store. Tests read the session keys from it, and logout is expected to
	 * empty it completely.
	 */
	private static SharedPreferences session() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * The server's stored profile for an id: the info object of the loadPersonInfo reply for that
	 * friendId.
	 */
	private static JsonObject person(String id) throws Exception {
		return api("loadPersonInfo", "friendId=" + id).getAsJsonObject("info");
	}

	/** Runs the step that makes the server send an SMS to the mobile and returns the code it printed. */
	private static String smsCode(String mobile, Callable<?> step) throws Exception {
		// The real stream is kept so the finally block can put it back even if the step throws.
		// Without that, later output would keep going into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush, and UTF-8 on both the writing and the reading side, let the non-ASCII text in
		// the printed line decode intact and match the pattern.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			step.call();
		} finally {
			System.setOut(out);
		}
		// Looks for "[sms] <mobile>", a fixed word and then the digits, and returns the first
		// match. With no match it returns null, which a caller concatenating it into a request
		// would send as the text "null".
		Matcher m = Pattern.compile("\\[sms\\] " + mobile + " 验证码 (\\d+)").matcher(printed.toString("UTF-8"));
		return m.find() ? m.group(1) : null;
	}

	/** A new account at the server (password 123456), logged in as the app's login does. */
	private String newUser(String mobile) throws Exception {
		// Calls sendSms and register straight at the server, then logs in through AppRun. Returns
		// the personId the login stored, or "" if none was stored.
		String code = smsCode(mobile, () -> api("sendSms", "mobile=" + mobile));
		api("register", "mobile=" + mobile, "pwd=123456", "mobileCode=" + code);
		run.login(mobile);
		return session().getString("personId", "");
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
		MyCenterActivity center = run.launch(MyCenterActivity_.class);
		center.findViewById(R.id.regist).performClick();
		// Registration is opened from the my-centre screen so that its result can be handed back
		// there further down.
		RegisterActivity reg = (RegisterActivity) run.next(center);
		type(reg, R.id.reg_phone_num, "13900000101");
		// Both the click and the wait for the second step run inside the capture, so the server's
		// printed code lands in the buffer.
		String code = smsCode("13900000101", () -> {
			reg.findViewById(R.id.reg_next_step).performClick();
			run.see(() -> reg.findViewById(R.id.reg_two).getVisibility() == View.VISIBLE);
			return null;
		});
		assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
		// The row count before registering is the index the new report will take. For example,
		// with 4 existing rows the new report is read at index 4.
		int reports = table("reports").size();
		type(reg, R.id.reg_auth_code, code);
		type(reg, R.id.reg_input_pwd, "abc123");
		type(reg, R.id.reg_reinput_pwd, "abc123");
		reg.findViewById(R.id.reg_finish_login).performClick();
		run.see(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals("13900000101", session().getString("account", ""));
		assertEquals("13900000101", person(session().getString("personId", "")).get("mobile").getAsString());
		JsonObject report = table("reports").get(reports);
		assertEquals("3", report.get("type").getAsString());
		assertEquals("13900000101", report.get("account").getAsString());

		// Robolectric does not pass results between activities here, so the register screen's OK
		// result is handed to the centre by hand.
		shadowOf(center).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
		// The default nickname ends with the mobile's last four digits: 13900000101 gives 0101.
		run.see(() -> "用户0101".equals(text(center, R.id.txt_user_name)));
		assertEquals(View.VISIBLE, center.findViewById(R.id.user_view).getVisibility());
	}

	@Test
	public void loginRefusesAWrongPasswordThenKeepsTheSession() throws Exception {
		MyCenterActivity center = run.launch(MyCenterActivity_.class);
		center.findViewById(R.id.login).performClick();
		LoginActivity login = (LoginActivity) run.next(center);
		type(login, R.id.login_uid, "13800000002");
		type(login, R.id.login_pwd, "654321");
		login.findViewById(R.id.login_submit).performClick();
		// A wrong password only shows a toast. The screen stays open and no sessionId is stored.
		run.see(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", session().getString("sessionId", ""));

		type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_submit).performClick();
		run.see(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// In the server's data, this mobile logs in as person 1002.
		assertEquals("1002", session().getString("personId", ""));
		assertFalse(session().getString("sessionId", "").isEmpty());
		shadowOf(center).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		run.see(() -> "跑步的蜗牛".equals(text(center, R.id.txt_user_name)));
	}

	@Test
	public void logoutClearsTheSessionAndReturnsToTheMainScreen() throws Exception {
		run.login("13800000004");
		SettingActivity setting = run.launch(SettingActivity_.class);
		setting.findViewById(R.id.quit_login).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the logout handling that follows the dialog's confirm button time to run before
		// the session is checked.
		run.idle(100);
		// Logout empties every key in the prefs, not just the sessionId.
		assertTrue(session().getAll().isEmpty());
		assertTrue(setting.isFinishing());
		assertEquals(AppMainActivity_.class, run.next(setting).getClass());
	}

	@Test
	public void myCentreShowsTheStoredProfileAndMood() throws Exception {
		newUser("13900000104");
		// Stores a mood record for modelTypeId 2 whose image is anger.png. The centre is expected
		// to show it with the file_nu drawable.
		api("saveHealthRecord", "modelTypeId=2", "content={\"wdxq\":{\"wdxq_img\":\"anger.png\",\"wdxq_txt\":\"\"}}");
		MyCenterActivity center = run.launch(MyCenterActivity_.class);
		run.see(() -> "用户0104".equals(text(center, R.id.txt_user_name)));
		assertEquals("没有绑定邮箱号", text(center, R.id.txt_email_address));
		assertEquals(R.drawable.file_nu, shadowOf(((ImageView) center.findViewById(R.id.img_mood)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void avatarFromTheCameraIsUploaded() throws Exception {
		String me = newUser("13900000105");
		String before = person(me).get("photo").getAsString();
		// The camera path is taken with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyCenterActivity center = run.launch(MyCenterActivity_.class);
		center.findViewById(R.id.img_avatar).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photos).performClick();
		Intent camera = shadowOf(center).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers with a 64×64 bitmap under the "data" extra, which is how image
		// capture returns a thumbnail when no output file is given.
		shadowOf(center).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		run.see(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String photo = person(me).get("photo").getAsString();
		// The stored photo URL must change and point under /upload/. The assertion message prints
		// the URL if it fails.
		assertTrue(photo, !photo.equals(before) && photo.contains("/upload/"));
	}

	@Test
	public void changePasswordTakesTheNewOne() throws Exception {
		newUser("13900000106");
		MyBaseInfoActivity info = run.launch(MyBaseInfoActivity_.class);
		assertEquals("13900000106", text(info, R.id.account));
		info.findViewById(R.id.alter_psw).performClick();
		type(info, R.id.psw, "123456");
		type(info, R.id.new_psw, "newpass1");
		type(info, R.id.sure_psw, "newpass1");
		// The new password is saved from the options menu item, not from a button in the form.
		shadowOf(info).clickMenuItem(R.id.more);
		run.see(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, info.findViewById(R.id.alter_view).getVisibility());
		// The server now accepts the new password (result 1) and refuses the old one (result 0).
		assertEquals(1, api("login", "uid=13900000106", "pwd=newpass1").get("result").getAsInt());
		assertEquals(0, api("login", "uid=13900000106", "pwd=123456").get("result").getAsInt());
	}

	/**
	 * Switches the pager to page 1 and waits until the phone field is filled, which shows that the
	 * server profile has loaded.
	 */
	private MyBaseInfoActivity profile() throws Exception {
		MyBaseInfoActivity info = run.launch(MyBaseInfoActivity_.class);
		((ViewPager) info.findViewById(R.id.pager)).setCurrentItem(1);
		run.see(() -> !text(info, R.id.phone).isEmpty());
		return info;
	}

	/**
	 * Each row opens the same alterContent editor, and confirm saves it. The 500 ms idle covers
	 * the save. A caller that needs the screen to show the new value still waits with run.see.
	 */
	private void edit(MyBaseInfoActivity info, int row, String value) throws Exception {
		info.findViewById(row).performClick();
		type(info, R.id.alterContent, value);
		info.findViewById(R.id.confirm).performClick();
		run.idle(500);
	}

	@Test
	public void profileShowsAndSavesEachFieldAndTheSignature() throws Exception {
		String me = newUser("13900000107");
		MyBaseInfoActivity info = profile();
		assertEquals("13900000107", text(info, R.id.phone));
		assertEquals("用户0107", text(info, R.id.nick_name));
		edit(info, R.id.emotion_view, "单身");
		edit(info, R.id.explain_view, "早睡早起");
		// The nickname is edited last, so waiting for it on screen also gives the two earlier
		// saves time to reach the server.
		edit(info, R.id.nick_name_view, "晨跑者");
		run.see(() -> "晨跑者".equals(text(info, R.id.nick_name)));
		assertEquals("早睡早起", text(info, R.id.explain));
		JsonObject stored = person(me);
		assertEquals("晨跑者", stored.get("pnick_name").getAsString());
		assertEquals("单身", stored.get("emotion").getAsString());
		assertEquals("早睡早起", stored.get("signature").getAsString());
	}

	@Test
	public void settingsClearTheCacheRateAboutAndInvite() throws Exception {
		run.login("13800000003");
		SettingActivity setting = run.launch(SettingActivity_.class);
		FileCache cache = new FileCache(setting);
		// A cache entry is added first so that clearing can be seen to remove it.
		cache.addFileCache("k", "v");
		setting.findViewById(R.id.clear_cache).performClick();
		run.see(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(cache.getCache("k"));

		setting.findViewById(R.id.plus).performClick();
		// Rating opens the market page for the app's own package id.
		assertEquals("market://details?id=com.solrilix.health", shadowOf(setting).getNextStartedActivity().getDataString());
		setting.findViewById(R.id.about_us).performClick();
		assertEquals("版本号：2.0.5", text(run.next(setting), R.id.about_version));
		setting.findViewById(R.id.invitation).performClick();
		Activity invite = run.next(setting);
		invite.findViewById(R.id.invite_sms).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("邀请你一起来使用"));
	}

	@Test
	public void checkingForAnUpdateByHandOffersItOrSaysUpToDate() throws Exception {
		MyCenterActivity center = run.launch(MyCenterActivity_.class);
		center.findViewById(R.id.check_update).performClick();
		// With the installed version code unchanged, a manual check from the centre shows the
		// update dialog, recognised by its description view.
		run.see(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.description) != null);

		PackageManager pm = center.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(center.getPackageName(), 0);
		// Raising the installed version code to 206 makes the settings check answer with the
		// up-to-date toast instead of a dialog.
		pi.versionCode = 206;
		shadowOf(pm).installPackage(pi);
		SettingActivity setting = run.launch(SettingActivity_.class);
		setting.findViewById(R.id.check_update).performClick();
		run.see(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- rules: phone and email checks, login gate

	@Test
	public void badPhoneNumbersAndEmailsAreRefusedBeforeAnyRequest() throws Exception {
		RegisterActivity reg = run.launch(RegisterActivity_.class);
		// A mobile starting with 126 is refused on the field itself. The next button stays
		// enabled, and no step two appears.
		type(reg, R.id.reg_phone_num, "12612345678");
		reg.findViewById(R.id.reg_next_step).performClick();
		assertEquals("请输入正确的手机号", ((EditText) reg.findViewById(R.id.reg_phone_num)).getError().toString());
		assertTrue(reg.findViewById(R.id.reg_next_step).isEnabled());
		type(reg, R.id.reg_auth_code, "123456");
		type(reg, R.id.reg_input_pwd, "abc123");
		// Passwords that differ are refused locally with a toast before any request is made.
		type(reg, R.id.reg_reinput_pwd, "abc124");
		reg.findViewById(R.id.reg_finish_login).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// A mobile starting with 170 passes the check and reaches step two.
		type(reg, R.id.reg_phone_num, "17012345678");
		reg.findViewById(R.id.reg_next_step).performClick();
		run.see(() -> reg.findViewById(R.id.reg_two).getVisibility() == View.VISIBLE);

		String me = newUser("13900000108");
		MyBaseInfoActivity info = profile();
		// A 10-digit mobile is refused, and so is an email with no dot after the @. The server
		// keeps the mobile and still has no email, whether the field is missing or empty.
		edit(info, R.id.phone_view, "1390000010");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		edit(info, R.id.email_view, "me@host");
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
		JsonObject stored = person(me);
		assertEquals("13900000108", stored.get("mobile").getAsString());
		assertFalse(stored.has("email") && !stored.get("email").getAsString().isEmpty());
		edit(info, R.id.email_view, "me@host.cn");
		// A well-formed email is saved and shown.
		run.see(() -> "me@host.cn".equals(text(info, R.id.email)));
		assertEquals("me@host.cn", person(me).get("email").getAsString());
	}

	@Test
	public void withoutASessionTheAccountScreensAskForLogin() throws Exception {
		// A personId with no sessionId is treated as logged out: the centre shows its login view.
		session().edit().putString("personId", "1001").commit();
		MyCenterActivity center = run.launch(MyCenterActivity_.class);
		assertEquals(View.VISIBLE, center.findViewById(R.id.loginView).getVisibility());
		assertEquals(View.INVISIBLE, center.findViewById(R.id.user_view).getVisibility());

		MyBaseInfoActivity info = run.launch(MyBaseInfoActivity_.class);
		((ViewPager) info.findViewById(R.id.pager)).setCurrentItem(1);
		run.idle(500);
		// Editing the profile without a session starts login for a result with request code 1000
		// and flag 1, instead of saving.
		edit(info, R.id.explain_view, "不会保存");
		ShadowActivity.IntentForResult login = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(LoginActivity_.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.intent.getIntExtra("flag", 0));
		assertEquals(1000, login.requestCode);
	}
}
