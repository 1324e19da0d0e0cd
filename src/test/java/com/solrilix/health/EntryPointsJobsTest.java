/*
 * Robolectric tests of the entry points that run without a screen of their own: the application's
 * emoji, cache and screen-list helpers, push broadcasts, the topic upload and package download
 * services, and the share menu. Each test works against the stub server through AppRun.
 * Server-side effects such as a new topic or a higher share count are checked by asking the server
 * again.
 */
package com.solrilix.health;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.style.ImageSpan;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrilix.health.activity.ServiceActivity_;
import com.solrilix.health.activity.StatusActivity_;
import com.solrilix.health.activity.util.BottomMenuUtil;
import com.solrilix.health.base.SolriLixApplication;
import com.solrilix.health.bean.baseinfo.GroupTalk;
import com.solrilix.health.receiver.JPushMessageReceiver_;
import com.solrilix.health.service.DownLoadService;
import com.solrilix.health.service.UploadTalkService;
import com.solrilix.health.service.UploadTalkService_;
import com.solrilix.health.util.EmojiConversionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.photo;
import static com.solrilix.health.AppRun.talk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry points without a screen: application, push receivers, services, sharing. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsJobsTest {

	/**
	 * JUnit builds a new instance per test, so the AppRun constructor starts the server once and
	 * reseeds it before every later test.
	 */
	final AppRun run = new AppRun();
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void applicationKeepsScreensCacheAndEmojiTable() {
		SolriLixApplication application = (SolriLixApplication) app;
		assertEquals(1, EmojiConversionUtil.getInstace().getExpressionString(app, "早[微笑]", 20)
				.getSpans(0, 5, ImageSpan.class).length);
		application.addCache("city", "重庆");
		assertEquals("重庆", application.removeCache("city"));
		assertNull(application.getCache("city"));
		int before = SolriLixApplication.getActivityCount();
		Activity first = run.launch(ServiceActivity_.class), second = run.launch(StatusActivity_.class);
		assertEquals(before + 2, SolriLixApplication.getActivityCount());
		// The test expects getLastActivity to return the first of the two screens launched here.
		assertSame(first, SolriLixApplication.getLastActivity());
		SolriLixApplication.clearActivity();
		assertTrue(first.isFinishing() && second.isFinishing());
		assertEquals(0, SolriLixApplication.getActivityCount());
	}

	@Test
	public void pushReceiversAreRegisteredAndANewerNotificationReplacesOneOfItsType() {
		Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName());
		assertEquals(JPushMessageReceiver_.class, shadowOf(app).getReceiversForIntent(message).get(0).getClass());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String[] types = {"order", "order", "news", null}; // the last comes without extras
		// Each notification is posted under its id, then announced by a broadcast carrying that id
		// and, except for the last, a JSON extra with its type. Idling after each keeps the
		// receiver's handling in order.
		for (int nid = 1; nid <= 4; nid++) {
			nm.notify(nid, new Notification.Builder(app).setContentTitle("" + types[nid - 1]).build()); // as the push SDK shows it
			Intent shown = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName())
					.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, nid);
			if (types[nid - 1] != null) shown.putExtra(JPushInterface.EXTRA_EXTRA, "{\"notication_type\":\"" + types[nid - 1] + "\"}");
			app.sendBroadcast(shown);
			run.idle(50);
		}
		// Notification 1 is gone because number 2 has the same type; the other type and the one
		// without extras stay.
		assertNull(shadowOf(nm).getNotification(1));
		assertEquals("order", shadowOf(shadowOf(nm).getNotification(2)).getContentTitle());
		assertEquals("news", shadowOf(shadowOf(nm).getNotification(3)).getContentTitle());
		assertEquals("null", shadowOf(shadowOf(nm).getNotification(4)).getContentTitle());
	}

	@Test
	public void uploadServicePostsATopicWithPhotosThenNotifiesAndBroadcasts() throws Exception {
		run.login("13800000002");
		UploadTalkService.MyBinder binder = (UploadTalkService.MyBinder) Robolectric.setupService(UploadTalkService_.class).onBind(null);
		// The nanoTime suffix makes the title unique, so the check on the newest topic cannot
		// match an earlier one.
		String title = "晨跑" + System.nanoTime();
		binder.setTalk("2", title, "五公里打卡", Arrays.asList(photo().getPath(), photo().getPath()));
		binder.startUpLoad();
		// The service reports completion with a broadcast, so waiting for the first broadcast
		// waits for the upload to finish.
		run.until(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		Intent done = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.solrilix.talk.upload", done.getAction());
		assertEquals("2", done.getStringExtra("communityId"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("帖子上传成功", shadowOf(shadowOf(nm).getNotification(0)).getContentText());
		// The newest topic of community 2 is expected first in the list.
		JsonObject posted = api("loadCommunityCommentList", "communityId=2").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(title, posted.get("title").getAsString());
		assertEquals(2, posted.getAsJsonArray("img_list").size());
	}

	@Test
	public void downloadServiceFetchesThePackageAndOpensTheInstaller() throws Exception {
		DownLoadService service = Robolectric.setupService(DownLoadService.class);
		DownLoadService.MyBinder binder = (DownLoadService.MyBinder) service.onBind(null);
		// AppRun routes plain HTTP through the stub server as a proxy, so this address is answered
		// locally.
		binder.setUrl("http://static.health-service.example/apk/health-2.0.6.apk", "apk");
		binder.startDownload();
		run.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(256 * 1024, new File(install.getData().getPath()).length());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification may remain once the installer has been opened.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void shareMenuSharesATopicAndCountsTheShare() throws Exception {
		Activity a = run.launch(ServiceActivity_.class);
		GroupTalk talk = new Gson().fromJson(talk("5"), GroupTalk.class);
		// The count is read before the click so the later wait can detect the increase.
		int shares = talk("5").get("share_count").getAsInt();
		BottomMenuUtil menu = new BottomMenuUtil(a, a.getWindow());
		menu.setGroupTalk(talk);
		menu.setShareTitle(talk.getTitle());
		menu.setShareContent(talk.getTcontent());
		menu.setShareUrl(talk.getShare_url());
		menu.getBottomMenu().getContentView().findViewById(R.id.sina_weibo).performClick();
		// The share ends in an error toast in the test environment, yet the count on the server
		// still rises by exactly one.
		run.until(() -> talk("5").get("share_count").getAsInt() > shares);
		assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
		assertEquals(shares + 1, talk("5").get("share_count").getAsInt());
		// The second target shows a toast saying its client app is not installed.
		menu.getBottomMenu().getContentView().findViewById(R.id.weixin_friend).performClick();
		run.idle(100);
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}
}
