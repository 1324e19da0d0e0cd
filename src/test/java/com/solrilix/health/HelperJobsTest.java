/*
 * Exercises the helpers that screens share, under Robolectric: RepeatHttp's praise and upload
 * requests, plain GETs through HttpClient, the city list parser, the question-type dialog, the
 * exam subject view and the voice recorder. Each test hosts the helper in an activity started
 * through one AppRun. For an asynchronous call, the test passes a callback that writes the outcome
 * into a field, list or array, and then gives AppRun a condition on that state. Requests that need
 * a user call login() first, which also sets the screen field the later requests are made from.
 */
package com.solrilix.health;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.solrilix.health.activity.LoginActivity_;
import com.solrilix.health.activity.ServiceActivity_;
import com.solrilix.health.activity.util.QuestionTypeUtil;
import com.solrilix.health.activity.util.RecordUtil;
import com.solrilix.health.activity.util.TestSubjectViewUtil;
import com.solrilix.health.bean.baseinfo.QuestionTypeChild;
import com.solrilix.health.bean.baseinfo.TestSubject;
import com.solrilix.health.bean.baseinfo.citys.CityParser;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.photo;
import static com.solrilix.health.AppRun.talk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helpers the screens call: RepeatHttp's requests, CityParser, QuestionTypeUtil, TestSubjectViewUtil, RecordUtil. */
@RunWith(RobolectricTestRunner.class)
public class HelperJobsTest {

	/**
	 * JUnit builds a new instance of this class for every test method, so each test gets its own
	 * AppRun and its own screen.
	 */
	final AppRun run = new AppRun();
	/**
	 * The activity that RepeatHttp and HttpClient calls are made from. It is set by login() or by
	 * the test itself, and get() reads it.
	 */
	Activity screen;

	/** Waits for a RepeatHttp request and answers whether it succeeded. */
	class Done implements RepeatHttp.RepeatHttpHandler {
		/**
		 * A Boolean rather than a boolean, so that null can mean no callback has fired yet; ok()
		 * waits on exactly that.
		 */
		Boolean ok;

		public void onSuccess() {
			ok = true;
		}

		public void onFail() {
			ok = false;
		}

		/**
		 * Once a callback has set the field, unboxes it. A Done is meant for one request, because
		 * a second request's answer would overwrite the first.
		 */
		boolean ok() throws Exception {
			run.until(() -> ok != null);
			return ok;
		}
	}

	/**
	 * Logs in as the given mobile, opens ServiceActivity_ as the host screen and hands back a
	 * fresh Done for the first request.
	 */
	Done login(String mobile) throws Exception {
		run.login(mobile);
		screen = run.launch(ServiceActivity_.class);
		return new Done();
	}

	@Test
	public void praisingATopicTwiceIsRefused() throws Exception {
		Done done = login("13800000003");
		// The count check below expects topic 5 to start with no praises, so one praise reads back
		// as "1".
		RepeatHttp.praise(screen, "5", RepeatHttp.PraiseType.PRAISE_TOPIC, done);
		assertTrue(done.ok());
		assertEquals("1", talk("5").get("praise_count").getAsString());
		// A new Done is required here: the old one already holds true, so its ok() would return at
		// once without waiting for this request.
		RepeatHttp.praise(screen, "5", RepeatHttp.PraiseType.PRAISE_TOPIC, done = new Done());
		assertFalse(done.ok());
		assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadPhotos() throws Exception {
		login("13800000002");
		List<String> urls = new ArrayList<String>();
		// The list doubles as the completion flag, because onFail adds a marker string. The wait
		// below therefore ends on either outcome, and the size and URL checks tell which one
		// happened.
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
		// Opening the returned URL and seeing a positive content length shows that the server
		// really serves the uploaded file, not only that it returned a string.
		assertTrue(new URL(urls.get(0)).openConnection().getContentLength() > 0);
	}

	/** One GET through the app's HttpClient: the reply, or "failed". */
	private String get(String url) throws Exception {
		// A one-element array lets the anonymous handler write the reply, since Java only lets it
		// capture effectively final locals. An answer of "failed" marks an error.
		String[] reply = new String[1];
		HttpClient.get(screen, url, new RequestParams("serviceId", "4"), new HttpClient.HttpClientHandler(screen) {
			public void onSuccess(String content) {
				reply[0] = content;
			}

			public void onFailure(Throwable error) {
				reply[0] = "failed";
			}
		});
		run.see(() -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void httpsCallsGoAsPlainHttpOnlyWhenTheAppIsSetForTheStubServer() throws Exception {
		screen = run.launch(ServiceActivity_.class);
		String url = "https://api.service.example/2.0.5/AppService/Service/loadServiceProductDetail";
		// The finally block restores the property even if the first assertion fails, because the
		// other requests in these tests are made with it set to true.
		System.clearProperty("com.solrilix.health.plainHttp");
		try {
			assertEquals("failed", get(url)); // a proxy alone keeps https, and the stub server opens no tunnel
		} finally {
			System.setProperty("com.solrilix.health.plainHttp", "true");
		}
		// With the property set, the same https URL is answered with a JSON body whose result is
		// 1.
		assertTrue(get(url).startsWith("{\"result\":1"));
	}

	@Test
	public void requestsOfALoggedOutUserOpenLogin() {
		Activity a = run.launch(ServiceActivity_.class);
		Done done = new Done();
		// Without a login, praise only opens the login screen.
		RepeatHttp.praise(a, "1", RepeatHttp.PraiseType.PRAISE_TOPIC, done);
		// The field is read directly, without waiting, so onFail must already have run before
		// praise returned. A null here would throw when it is unboxed for assertFalse.
		assertFalse(done.ok);
		// Login is started for a result with REQUEST_LOGIN and a flag extra of 1. The 0 default on
		// the extra makes a missing flag fail the check.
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
		// The dialog fills its adapter asynchronously, so the test waits for at least one group
		// before expanding one.
		run.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		list.expandGroup(0);
		// After group 0 is expanded, flat position 0 is the group itself and position 1 is its
		// first child. Clicking that child reports it to the listener and closes the dialog.
		list.performItemClick(null, 1, 0);
		assertEquals("头痛", chosen.get(0).getQuestion_type_name());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void textSubjectViewReportsTheTypedAnswers() throws Exception {
		Activity a = run.launch(ServiceActivity_.class);
		// Takes the first subject for examTypeId 1 from the server and forces its input type to
		// text, so that the view builds text fields.
		TestSubject subject = new Gson().fromJson(api("loadAllExamSubjectList", "examTypeId=1").get("data"), TestSubject[].class)[0];
		List<String> answers = new ArrayList<String>();
		subject.setForm_input_type("text");
		View text = new TestSubjectViewUtil(a, answers::add).getTestSubjectView(subject, 1, 5);
		// The fields are looked up by ids 0 to n-1, one per data entry. Typing "v0", "v1" and so
		// on lets the answer be checked, which needs at least two entries.
		for (int i = 0; i < subject.getData().size(); i++) ((EditText) text.findViewById(i)).setText("v" + i);
		text.findViewById(R.id.test_next).performClick();
		// The answer reported on next starts with the subject id, followed by the typed values in
		// field order, joined by commas.
		assertTrue(answers.get(0).startsWith(subject.getSubject_id() + ",v0,v1"));
	}

	@Test
	public void recordUtilRecordsVoiceToAFile() throws Exception {
		RecordUtil recorder = RecordUtil.getRecordUtil(RuntimeEnvironment.getApplication());
		List<Integer> volumes = new ArrayList<Integer>();
		recorder.setRecorderVolumeListener(volumes::add);
		recorder.startRecord();
		// Both waits are needed: AppRun's idle and a real one-second sleep. The checks expect
		// stopRecord to return at least 1 and the volume listener to have fired at least five
		// times.
		run.idle(1100);
		Thread.sleep(1000);
		assertTrue(recorder.stopRecord() >= 1);
		assertTrue(volumes.size() >= 5);
		File file = new File(recorder.getFilePath());
		// The recording goes to a file ending in .mp4 whose parent directory exists.
		assertTrue(file.getName().endsWith(".mp4") && file.getParentFile().isDirectory());
	}
}
