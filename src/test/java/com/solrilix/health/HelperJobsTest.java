package com.solrilix.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrilix.health.activity.LoginActivity_;
import com.solrilix.health.activity.ServiceActivity_;
import com.solrilix.health.activity.util.QuestionTypeUtil;
import com.solrilix.health.activity.util.RecordUtil;
import com.solrilix.health.activity.util.TestSubjectViewUtil;
import com.solrilix.health.bean.baseinfo.QuestionTypeChild;
import com.solrilix.health.bean.baseinfo.TestSubject;
import com.solrilix.health.bean.baseinfo.citys.CityParser;
import com.solrilix.health.util.http.RepeatHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static com.solrilix.health.EntryPointsJobsTest.api;
import static com.solrilix.health.EntryPointsJobsTest.photo;
import static com.solrilix.health.EntryPointsJobsTest.talk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helpers the screens call: RepeatHttp's requests, CityParser, QuestionTypeUtil, TestSubjectViewUtil, RecordUtil. */
@RunWith(RobolectricTestRunner.class)
public class HelperJobsTest {

	AppRun run;
	Activity screen;

	public HelperJobsTest() throws Exception {
		run = new AppRun();
	}

	/** Waits for a RepeatHttp request and answers whether it succeeded. */
	class Done implements RepeatHttp.RepeatHttpHandler {
		Boolean ok;

		public void onSuccess() {
			ok = true;
		}

		public void onFail() {
			ok = false;
		}

		boolean ok() throws Exception {
			run.until(() -> ok != null);
			return ok;
		}
	}

	Done login(String mobile) throws Exception {
		run.login(mobile);
		screen = run.launch(ServiceActivity_.class);
		return new Done();
	}

	/** A new topic of user 13800000001 in group 1. */
	static String newTalk() throws Exception {
		String title = "topic" + System.nanoTime();
		api("addCommunityComment", "communityId=1&title=" + title + "&content=%E5%A5%BD");
		for (com.google.gson.JsonElement t : api("loadCommunityCommentList", "communityId=1&pageSize=100").getAsJsonArray("data"))
			if (t.getAsJsonObject().get("title").getAsString().equals(title)) return t.getAsJsonObject().get("talk_id").getAsString();
		throw new AssertionError("topic not posted");
	}

	static boolean has(JsonArray list, String key, String value) {
		for (com.google.gson.JsonElement e : list)
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	static List<Object> table(String name) throws Exception {
		Field db = StubServer.class.getDeclaredField("db");
		db.setAccessible(true);
		return ((Map<String, List<Object>>) db.get(AppRun.server)).get(name);
	}

	@Test
	public void followAndUnfollow() throws Exception {
		Done done = login("13800000004");
		RepeatHttp.attention(screen, "3006", RepeatHttp.Attention.ADD_ATTENTION, done);
		assertTrue(done.ok());
		assertTrue(has(api("myFocusPersonList", "").getAsJsonArray("data"), "person_id", "3006"));
		RepeatHttp.attention(screen, "3006", RepeatHttp.Attention.CANCEL_ATTENTION, done = new Done());
		assertTrue(done.ok());
		assertFalse(has(api("myFocusPersonList", "").getAsJsonArray("data"), "person_id", "3006"));
	}

	@Test
	public void praiseATopicAndAPerson() throws Exception {
		run.login("13800000001");
		String id = newTalk();
		Done done = login("13800000003");
		RepeatHttp.praise(screen, id, RepeatHttp.PraiseType.PRAISE_TOPIC, done);
		assertTrue(done.ok());
		assertEquals("1", talk(id).get("praise_count").getAsString());
		RepeatHttp.praise(screen, id, RepeatHttp.PraiseType.PRAISE_TOPIC, done = new Done());
		assertFalse(done.ok());
		assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());
		int praises = api("loadPersonInfo", "friendId=3004").getAsJsonObject("info").get("praise_count").getAsInt();
		RepeatHttp.praise(screen, "3004", RepeatHttp.PraiseType.PRAISE_PERSON, done = new Done());
		assertTrue(done.ok());
		assertEquals(praises + 1, api("loadPersonInfo", "friendId=3004").getAsJsonObject("info").get("praise_count").getAsInt());
	}

	@Test
	public void forwardATopic() throws Exception {
		run.login("13800000001");
		String id = newTalk();
		Done done = login("13800000002");
		RepeatHttp.forward(screen, id, done);
		assertTrue(done.ok());
		assertEquals("1", talk(id).get("forward_count").getAsString());
	}

	@Test
	public void joinAndQuitAGroup() throws Exception {
		Done done = login("13800000004");
		RepeatHttp.addOrQuitCommunity(screen, "6", RepeatHttp.AddOrQuitCommunity.ADD_COMMUNITY, done);
		assertTrue(done.ok());
		assertTrue(has(api("myCommunityList", "").getAsJsonArray("data"), "community_id", "6"));
		RepeatHttp.addOrQuitCommunity(screen, "6", RepeatHttp.AddOrQuitCommunity.QUIT_COMMUNITY, done = new Done());
		assertTrue(done.ok());
		assertFalse(has(api("myCommunityList", "").getAsJsonArray("data"), "community_id", "6"));
	}

	@Test
	public void reportATopic() throws Exception {
		Done done = login("13800000002");
		RepeatHttp.accusation(screen, "3", "广告内容", "1", done);
		assertTrue(done.ok());
		assertTrue(table("accusations").toString().contains("广告内容"));
	}

	@Test
	public void uploadPhotos() throws Exception {
		login("13800000002");
		List<String> urls = new ArrayList<String>();
		RepeatHttp.upLoadFile(screen, Arrays.asList(photo().getPath()), true, new RepeatHttp.UpLoadHandler() {
			public void onSuccess(List<String> imgUrlList) {
				urls.addAll(imgUrlList);
			}

			public void onFail() {
				urls.add("fail");
			}
		});
		run.until(() -> !urls.isEmpty());
		assertEquals(1, urls.size());
		URL stored = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + new URL(urls.get(0)).getPath());
		assertTrue(stored.openConnection().getContentLength() > 0);
	}

	@Test
	public void channelReportReachesTheServer() throws Exception {
		Activity a = run.launch(ServiceActivity_.class);
		String account = "139" + System.nanoTime() % 100000000;
		RepeatHttp.channelReport(a, 2, account);
		run.until(() -> String.valueOf(table("reports")).contains(account));
		assertTrue(table("reports").toString().contains("\"version\":\"2.0.5\""));
	}

	@Test
	public void requestsOfALoggedOutUserOpenLogin() {
		Activity a = run.launch(ServiceActivity_.class);
		Done done = new Done();
		RepeatHttp.praise(a, "1", RepeatHttp.PraiseType.PRAISE_TOPIC, done);
		assertFalse(done.ok);
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity_.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(RepeatHttp.REQUEST_LOGIN, login.requestCode);
		assertEquals(1, login.intent.getIntExtra("flag", 0));
	}

	@Test
	public void cityParserReadsTheCityList() {
		assertEquals(10, CityParser.parseCity(RuntimeEnvironment.getApplication()).size());
	}

	@Test
	public void questionTypeDialogReportsTheChosenType() throws Exception {
		Activity a = run.launch(ServiceActivity_.class);
		QuestionTypeUtil dialog = new QuestionTypeUtil(a);
		List<QuestionTypeChild> chosen = new ArrayList<QuestionTypeChild>();
		dialog.setOnTypeChoiceListener(chosen::add);
		dialog.show();
		ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.question_type_list);
		run.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		list.expandGroup(0);
		list.performItemClick(null, 1, 0);
		assertEquals("头痛", chosen.get(0).getQuestion_type_name());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void testSubjectViewsReportTheirAnswers() throws Exception {
		Activity a = run.launch(ServiceActivity_.class);
		TestSubject[] subjects = new Gson().fromJson(api("loadAllExamSubjectList", "examTypeId=1").get("data"), TestSubject[].class);
		List<String> answers = new ArrayList<String>();
		TestSubjectViewUtil util = new TestSubjectViewUtil(a, answers::add);
		TestSubject radio = subjects[0], multi = null;
		for (TestSubject s : subjects) if (s.getForm_input_type().equals("checkbox")) multi = s;

		((RadioButton) util.getTestSubjectView(radio, 0, 5).findViewById(1)).setChecked(true);
		assertEquals(radio.getSubject_id() + ",B", answers.get(0));
		View checks = util.getTestSubjectView(multi, 4, 5);
		Button next = (Button) checks.findViewById(R.id.test_next);
		assertEquals("完成测试", next.getText().toString());
		next.performClick();
		assertEquals("请至少选择一个选择", ShadowToast.getTextOfLatestToast());
		((CheckBox) checks.findViewById(0)).setChecked(true);
		((CheckBox) checks.findViewById(2)).setChecked(true);
		next.performClick();
		assertEquals(multi.getSubject_id() + ",A,C", answers.get(1));
		radio.setForm_input_type("text");
		View text = util.getTestSubjectView(radio, 1, 5);
		for (int i = 0; i < radio.getData().size(); i++) ((EditText) text.findViewById(i)).setText("v" + i);
		text.findViewById(R.id.test_next).performClick();
		assertTrue(answers.get(2).startsWith(radio.getSubject_id() + ",v0,v1"));
	}

	@Test
	public void recordUtilRecordsVoiceToAFile() throws Exception {
		RecordUtil recorder = RecordUtil.getRecordUtil(RuntimeEnvironment.getApplication());
		List<Integer> volumes = new ArrayList<Integer>();
		recorder.setRecorderVolumeListener(volumes::add);
		recorder.startRecord();
		run.idle(1100);
		Thread.sleep(1000);
		assertTrue(recorder.stopRecord() >= 1);
		assertTrue(volumes.size() >= 5);
		File file = new File(recorder.getFilePath());
		assertTrue(file.getName().endsWith(".mp4") && file.getParentFile().isDirectory());
	}
}
