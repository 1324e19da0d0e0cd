/*
 * Robolectric tests of the community tab and the screens it opens: recommended topics, recommended
 * and joined groups, a group's topic page, a topic's replies and another user's page. Each test
 * first reads the expected rows from the server with data() or api(). It then waits until the
 * on-screen list shows the same field values in the same order, and after each tap checks both the
 * row text and the server record. Lists are read through their adapters: row() offsets by the
 * header count, and texts() builds one row view per item. started() from AppRun returns the intent
 * that the last tap launched.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lee.pullrefresh.PullToRefreshListView;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity_;
import com.solrilix.health.bean.baseinfo.GroupTalk;
import com.solrilix.health.service.UploadTalkService_;
import com.solrilix.health.widget.IndicatePager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.photo;
import static com.solrilix.health.AppRun.started;
import static com.solrilix.health.AppRun.table;
import static com.solrilix.health.AppRun.talk;
import static com.solrilix.health.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community tab (section F): topics, groups, a group's page, a topic's detail, another user's page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

	private final AppRun run = new AppRun();

	/**
	 * The "data" array of an api() reply.
	 */
	static JsonArray data(String name, String... params) throws Exception {
		return api(name, params).getAsJsonArray("data");
	}

	/**
	 * One string per row for the key. getAsString turns JSON booleans into "true" or "false",
	 * which is why indexOf("true") works on flags such as allow_praise.
	 */
	static List<String> field(JsonArray rows, String key) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : rows) out.add(e.getAsJsonObject().get(key).getAsString());
		return out;
	}

	/** The community tab of the main screen, on the given page of its top bar. */
	private AppMainActivity_ community(int page) {
		// Child 2 of the bottom bar selects the community tab, and the page argument selects a
		// child of its top bar. The 300 ms idle lets the chosen fragment start loading.
		AppMainActivity_ main = run.launch(AppMainActivity_.class);
		((RadioButton) ((RadioGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2)).setChecked(true);
		((RadioButton) ((RadioGroup) main.findViewById(R.id.group_top_bar)).getChildAt(page)).setChecked(true);
		run.idle(300);
		return main;
	}

	static ListView list(Activity a, String tag) {
		// Finds the pull-to-refresh list anywhere in the window by its tag and returns the inner
		// ListView.
		return ((PullToRefreshListView) a.getWindow().getDecorView().findViewWithTag(tag)).getRefreshableView();
	}

	/** The row the list shows for item i (headers skipped). */
	static View row(ListView l, int i) {
		// Passing null as the recycled view makes the adapter build a new row from its current
		// data on every call. A row read again after a change therefore shows the updated values.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static List<String> texts(ListView l, int id) {
		List<String> out = new ArrayList<String>();
		// The adapter count includes headers and footers, so the loop runs only over items. For
		// example, with 2 headers, 5 items and 1 footer, getCount is 8, the loop runs 5 times, and
		// row() reads positions 2 to 6.
		for (int i = 0; i < l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount(); i++)
			out.add(((TextView) row(l, i).findViewById(id)).getText().toString());
		return out;
	}

	@Test
	public void recommendedTopicsPraiseForwardShareAndOpenTheAuthor() throws Exception {
		run.login("13800000002");
		final JsonArray topics = data("loadCommunityCommentList", "isRecommend=true", "filterHtml=true");
		final ListView list = list(community(0), "GroupRecTopicFragment");
		// Waits until the list shows the server's titles in the server's order.
		run.until(() -> texts(list, R.id.title).equals(field(topics, "title")));
		assertEquals(field(topics, "title"), texts(list, R.id.title));

		// p and f are the first topics that allow praise and forwarding. If no such topic existed,
		// get(-1) would throw.
		int p = field(topics, "allow_praise").indexOf("true"), f = field(topics, "allow_forward").indexOf("true");
		final String pid = field(topics, "talk_id").get(p), fid = field(topics, "talk_id").get(f);
		final int praises = talk(pid).get("praise_count").getAsInt(), forwards = talk(fid).get("forward_count").getAsInt();
		final View praiseRow = row(list, p), forwardRow = row(list, f);
		praiseRow.findViewById(R.id.praise_view).performClick();
		forwardRow.findViewById(R.id.forwarding_view).performClick();
		// Both counters on the clicked row views go up by one, and on the server the praised topic
		// can no longer be praised.
		run.until(() -> text(praiseRow, R.id.praise).equals(praises + 1 + "") && text(forwardRow, R.id.forwarding).equals(forwards + 1 + ""));
		assertEquals(praises + 1, talk(pid).get("praise_count").getAsInt());
		assertEquals("false", talk(pid).get("allow_praise").getAsString());
		assertEquals(forwards + 1, talk(fid).get("forward_count").getAsInt());
		assertEquals(forwards + 1 + "", text(forwardRow, R.id.forwarding));

		final int shares = talk(pid).get("share_count").getAsInt();
		praiseRow.findViewById(R.id.share_view).performClick();
		// Sharing to the qq_zone target raises the server's share count even though the share
		// itself ends with the expected error toast.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qq_zone).performClick();
		run.until(() -> talk(pid).get("share_count").getAsInt() == shares + 1);
		assertEquals(shares + 1, talk(pid).get("share_count").getAsInt());
		assertEquals("分享出错", ShadowToast.getTextOfLatestToast());

		// A user_type "0" author opens PersonCenterActivity_ with friendId. A user_type "1" author
		// opens organization details, with the same person_id passed as organizationId.
		int person = field(topics, "user_type").indexOf("0"), doctor = field(topics, "user_type").indexOf("1");
		row(list, person).findViewById(R.id.head).performClick();
		Intent intent = started();
		assertEquals(PersonCenterActivity_.class.getName(), intent.getComponent().getClassName());
		assertEquals(field(topics, "person_id").get(person), intent.getStringExtra("friendId"));
		row(list, doctor).findViewById(R.id.user_name).performClick();
		intent = started();
		assertEquals(OrganizationDetailsActivity_.class.getName(), intent.getComponent().getClassName());
		assertEquals(field(topics, "person_id").get(doctor), intent.getStringExtra("organizationId"));
	}

	@Test
	public void recommendedGroupsShowCarouselListsAndSearchLocally() throws Exception {
		run.login("13800000004");
		final JsonArray groups = data("loadRecommendCommunityList");
		AppMainActivity_ main = community(1);
		final ListView list = list(main, "RecommendGroupFragment");
		// The list shows only the first five recommended groups.
		run.until(() -> texts(list, R.id.group_name).equals(field(groups, "community_name").subList(0, 5)));
		assertEquals(field(groups, "community_name").subList(0, 5), texts(list, R.id.group_name));
		final IndicatePager carousel = (IndicatePager) list.findViewById(R.id.indicatePager);
		final JsonArray ads = data("loadAdverImgList", "adverPosId=16");
		// The carousel has one indicator dot per advert in position 16.
		run.until(() -> carousel.getIndicateView().getChildCount() == ads.size());
		assertEquals(ads.size(), carousel.getIndicateView().getChildCount());
		carousel.getViewPager().getChildAt(0).performClick();
		Intent topic = started();
		assertEquals(TopicDetailsActivity_.class.getName(), topic.getComponent().getClassName());
		final String title = talk(topic.getStringExtra("talkId")).get("title").getAsString();
		// The intent from the carousel tap is launched directly, and the test waits until the
		// detail shows that topic's title.
		final View detail = run.launch(TopicDetailsActivity_.class, topic).getWindow().getDecorView();
		run.until(() -> text(detail, R.id.title).equals(title));
		assertEquals(title, text(detail, R.id.title));

		((EditText) list.findViewById(R.id.search_text)).setText("跑");
		// The filtered list is read straight after typing, with no wait, so the search runs on the
		// groups already loaded. One character leaves one group.
		assertEquals(java.util.Arrays.asList("跑步健身"), texts(list, R.id.group_name));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent intent = started();
		assertEquals(GroupListActivity_.class.getName(), intent.getComponent().getClassName());
		JsonObject run3 = groups.get(field(groups, "community_name").indexOf("跑步健身")).getAsJsonObject();
		assertEquals(run3.get("community_id").getAsString(), intent.getStringExtra("id"));
		// The default passed to getBooleanExtra is the opposite of the expected value, so a
		// missing extra fails the check.
		assertEquals(run3.get("has_takepart_in").getAsBoolean(), intent.getBooleanExtra("isTakePartIn", !run3.get("has_takepart_in").getAsBoolean()));
	}

	@Test
	public void myGroupsAskToLogInThenListTheJoinedGroups() throws Exception {
		// When logged out, the tagged list's parent holds the empty text, and tapping it starts
		// login with flag 1.
		View page = (View) community(2).getWindow().getDecorView().findViewWithTag("MyGroupFragment").getParent();
		TextView empty = (TextView) page.findViewById(R.id.empty_text);
		assertEquals("登录后查看加入的圈子", empty.getText().toString());
		empty.performClick();
		Intent login = started();
		assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("flag", 0));

		run.login("13800000003");
		final JsonArray mine = data("myCommunityList");
		final ListView list = list(community(2), "MyGroupFragment");
		run.until(() -> texts(list, R.id.group_name).equals(field(mine, "community_name")));
		assertEquals(field(mine, "community_name"), texts(list, R.id.group_name));
		// The tap at position 1 is checked against the second row of the server's joined list, and
		// a joined group opens with isTakePartIn true.
		list.performItemClick(null, 1, 0);
		Intent group = started();
		assertEquals(GroupListActivity_.class.getName(), group.getComponent().getClassName());
		assertEquals(field(mine, "community_id").get(1), group.getStringExtra("id"));
		assertTrue(group.getBooleanExtra("isTakePartIn", false));
	}

	@Test
	public void groupPageListsTopicsJoinsQuitsAndPostsWithPhotos() throws Exception {
		run.login("13800000001");
		JsonObject group = data("loadRecommendCommunityList").get(3).getAsJsonObject();
		String id = group.get("community_id").getAsString();
		// Registers a set-up UploadTalkService_ binder, so that a bindService call from the page
		// for that component connects to this service instance.
		UploadTalkService_ service = Robolectric.setupService(UploadTalkService_.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), UploadTalkService_.class), service.onBind(null));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupListActivity_.class).putExtra("id", id)
				.putExtra("name", group.get("community_name").getAsString()).putExtra("isTakePartIn", group.get("has_takepart_in").getAsBoolean());
		final GroupListActivity_ page = run.launch(GroupListActivity_.class, intent);
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.group_topic_list)).getRefreshableView();
		final JsonArray topics = data("loadCommunityCommentList", "communityId=" + id);
		run.until(() -> texts(list, R.id.title).equals(field(topics, "title")));
		assertEquals(field(topics, "title"), texts(list, R.id.title));

		final boolean joined = group.get("has_takepart_in").getAsBoolean();
		final TextView join = (TextView) page.findViewById(R.id.join_btn);
		join.performClick();
		// Each tap flips the button text and the server's has_takepart_in for group 3. The second
		// tap returns both to where they started.
		run.until(() -> join.getText().toString().equals(joined ? "加入圈子" : "退出圈子"));
		assertEquals(joined ? "加入圈子" : "退出圈子", join.getText().toString());
		assertEquals(!joined, data("loadRecommendCommunityList").get(3).getAsJsonObject().get("has_takepart_in").getAsBoolean());
		join.performClick();
		run.until(() -> join.getText().toString().equals(joined ? "退出圈子" : "加入圈子"));
		assertEquals(joined, data("loadRecommendCommunityList").get(3).getAsJsonObject().get("has_takepart_in").getAsBoolean());

		shadowOf(page).clickMenuItem(R.id.more);
		assertEquals(View.VISIBLE, page.findViewById(R.id.post_layout).getVisibility());
		page.findViewById(R.id.post_image).performClick();
		Intent pick = started();
		assertEquals(ImageFileActivity_.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photo().getPath());
		// Hands the page a picker result holding one image path, under the "image_path" list
		// extra.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_path", paths));
		// nanoTime keeps the title unique, so the title found later can only be this post.
		final String title = "新帖" + System.nanoTime();
		((EditText) page.findViewById(R.id.post_title)).setText(title);
		((EditText) page.findViewById(R.id.post_content)).setText("今天走了一万步");
		page.findViewById(R.id.post_send).performClick();
		// The toast appears at once on send. The post itself arrives later: first in the list,
		// first in the server's list with one image, and then as notification 0.
		assertEquals("帖子上传中", ShadowToast.getTextOfLatestToast());
		run.until(() -> texts(list, R.id.title).contains(title));
		JsonObject posted = data("loadCommunityCommentList", "communityId=" + id).get(0).getAsJsonObject();
		assertEquals(title, posted.get("title").getAsString());
		assertEquals(1, posted.getAsJsonArray("img_list").size());
		assertEquals(title, texts(list, R.id.title).get(0));
		Notification n = shadowOf((android.app.NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("帖子上传成功", shadowOf(n).getContentText());
	}

	@Test
	public void topicDetailListsRepliesCommentsPraisesAReplyAndReports() throws Exception {
		run.login("13800000003");
		// The topic is passed as a whole object in the "talk" extra, not as an id.
		GroupTalk talk = new Gson().fromJson(talk("4"), GroupTalk.class);
		final TopicDetailsActivity_ detail = run.launch(TopicDetailsActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity_.class).putExtra("talk", talk).putExtra("position", 0));
		final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.topic_reply_list)).getRefreshableView();
		final JsonArray replies = data("loadAllTalkResponse", "talkId=4");
		run.until(() -> texts(list, R.id.reply_content).equals(field(replies, "res_content")));
		assertEquals(field(replies, "res_content"), texts(list, R.id.reply_content));

		final String comment = "谢谢分享" + System.nanoTime();
		((EditText) detail.findViewById(R.id.comment_edit)).setText(comment);
		detail.findViewById(R.id.comment_send).performClick();
		run.until(() -> texts(list, R.id.reply_content).contains(comment));
		assertTrue(field(data("loadAllTalkResponse", "talkId=4"), "res_content").contains(comment));

		final JsonArray now = data("loadAllTalkResponse", "talkId=4");
		// r indexes both the server array and the list rows, which relies on the order check made
		// above.
		final int r = field(now, "allow_praise").indexOf("true");
		final String rid = field(now, "response_id").get(r);
		final int count = now.get(r).getAsJsonObject().get("praise_count").getAsInt();
		row(list, r).findViewById(R.id.reply_praise).performClick();
		// The row is rebuilt to read the updated count, and the server then turns off praising for
		// that reply.
		run.until(() -> text(row(list, r), R.id.reply_praise).equals(count + 1 + ""));
		assertEquals(count + 1 + "", text(row(list, r), R.id.reply_praise));
		assertFalse(data("loadAllTalkResponse", "talkId=4").get(r).getAsJsonObject().get("allow_praise").getAsBoolean());

		shadowOf(detail).clickMenuItem(R.id.more);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("广告");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertEquals("广告", table("accusations").get(0).get("remark").getAsString());
	}

	@Test
	public void personPageFollowsPraisesMessagesAsksAndListsPosts() throws Exception {
		run.login("13800000004");
		final JsonObject info = api("loadPersonInfo", "friendId=3001").getAsJsonObject("info");
		final PersonCenterActivity_ page = person("3001", info.get("pnick_name").getAsString());
		final View v = page.getWindow().getDecorView();
		final boolean focus = info.get("is_focus").getAsBoolean();
		assertEquals(focus ? "已关注" : "未关注", text(v, R.id.attention));
		v.findViewById(R.id.attention_view).performClick();
		// Following twice flips the label and the server's is_focus each time, leaving both as
		// they were.
		run.until(() -> text(v, R.id.attention).equals(focus ? "未关注" : "已关注"));
		assertEquals(!focus, api("loadPersonInfo", "friendId=3001").getAsJsonObject("info").get("is_focus").getAsBoolean());
		v.findViewById(R.id.attention_view).performClick();
		run.until(() -> text(v, R.id.attention).equals(focus ? "已关注" : "未关注"));
		assertEquals(focus, api("loadPersonInfo", "friendId=3001").getAsJsonObject("info").get("is_focus").getAsBoolean());

		// The praise step needs this user's server record to still allow praise.
		assertTrue(info.get("allow_praise").getAsBoolean());
		final int praises = info.get("praise_count").getAsInt();
		v.findViewById(R.id.praise_view).performClick();
		run.until(() -> text(v, R.id.praise).equals(praises + 1 + ""));
		assertEquals(praises + 1, api("loadPersonInfo", "friendId=3001").getAsJsonObject("info").get("praise_count").getAsInt());

		v.findViewById(R.id.compose_view).performClick();
		// Compose opens the chat screen with the user's id and nickname, and ask opens
		// AskActivity_ with the id as stewardId.
		Intent letter = started();
		assertEquals(ChatForPersonActivity_.class.getName(), letter.getComponent().getClassName());
		assertEquals("3001", letter.getStringExtra("id"));
		assertEquals(info.get("pnick_name").getAsString(), letter.getStringExtra("name"));
		v.findViewById(R.id.ask_view).performClick();
		Intent ask = started();
		assertEquals(AskActivity_.class.getName(), ask.getComponent().getClassName());
		assertEquals("3001", ask.getStringExtra("stewardId"));

		((ViewPager) v.findViewById(R.id.pager)).setCurrentItem(1);
		final ListView posts = (ListView) v.findViewById(R.id.person_talk_list);
		final JsonArray mine = data("loadAllTalkByPersonList", "friendId=3001");
		// The posts list on pager page 1 has no adapter until it loads, so the adapter is checked
		// for null before its texts are read.
		run.until(() -> posts.getAdapter() != null && texts(posts, R.id.title).equals(field(mine, "title")));
		assertEquals(field(mine, "title"), texts(posts, R.id.title));
	}

	// ---- rules the jobs rest on

	@Test
	public void followStateAndFanCountComeFromTheServerOnEveryOpen() throws Exception {
		run.login("13800000002");
		JsonObject info = api("loadPersonInfo", "friendId=1003").getAsJsonObject("info");
		final boolean focus = info.get("is_focus").getAsBoolean();
		int fans = info.get("fans_count").getAsInt();
		// After following on one page, a newly opened page must show the server's state. For
		// example, 10 fans and not yet followed reads as 11 on the new page.
		final View v = person("1003", info.get("pnick_name").getAsString()).getWindow().getDecorView();
		v.findViewById(R.id.attention_view).performClick();
		run.until(() -> text(v, R.id.attention).equals(focus ? "未关注" : "已关注"));
		final View again = person("1003", info.get("pnick_name").getAsString()).getWindow().getDecorView();
		assertEquals(focus ? "未关注" : "已关注", text(again, R.id.attention));
		assertEquals("粉丝　" + (focus ? fans - 1 : fans + 1), text(again, R.id.fans_num));
		// The follow is undone so that user 1003's record is back as it was.
		again.findViewById(R.id.attention_view).performClick();
		run.until(() -> text(again, R.id.attention).equals(focus ? "已关注" : "未关注"));
		assertEquals(focus, api("loadPersonInfo", "friendId=1003").getAsJsonObject("info").get("is_focus").getAsBoolean());
	}

	@Test
	public void joiningAGroupPutsItInMyGroupsAndMarksItJoinedQuittingUndoes() throws Exception {
		run.login("13800000002");
		AppMainActivity_ main = community(2);
		final ListView mine = list(main, "MyGroupFragment"), rec = list(main, "RecommendGroupFragment");
		run.until(() -> texts(mine, R.id.group_name).equals(field(data("myCommunityList"), "community_name")));
		assertFalse(texts(mine, R.id.group_name).contains("糖友圈"));
		// The first pass joins the named group and the second quits it. Each pass checks that
		// my-groups gains or loses it.
		for (boolean join : new boolean[]{true, false}) {
			((RadioButton) main.findViewById(R.id.group_rec)).setChecked(true);
			run.until(() -> texts(rec, R.id.group_name).contains("糖友圈"));
			rec.performItemClick(null, rec.getHeaderViewsCount() + texts(rec, R.id.group_name).indexOf("糖友圈"), 0);
			Intent open = started();
			// Before joining, the group opens with isTakePartIn false, and before quitting with
			// true. The default is the unexpected value, so a missing extra fails.
			assertEquals(!join, open.getBooleanExtra("isTakePartIn", join));
			final GroupListActivity_ page = run.launch(GroupListActivity_.class, open);
			page.findViewById(R.id.join_btn).performClick();
			// The group page reports RESULT_OK after a join or quit. Handing that result to the
			// main screen is what makes my-groups reload.
			run.until(() -> shadowOf(page).getResultCode() == Activity.RESULT_OK);
			shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
			run.until(() -> texts(mine, R.id.group_name).contains("糖友圈") == join);
			assertEquals(join, texts(mine, R.id.group_name).contains("糖友圈"));
		}
	}

	/** Another user's page once its profile has loaded. */
	private PersonCenterActivity_ person(String id, final String name) throws Exception {
		// Opens the page for the user id and waits until the loaded profile's nickname shows, so
		// callers start from a filled page.
		final PersonCenterActivity_ page = run.launch(PersonCenterActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity_.class).putExtra("friendId", id));
		run.until(() -> text(page.getWindow().getDecorView(), R.id.name).equals(name));
		assertEquals(name, text(page.getWindow().getDecorView(), R.id.name));
		return page;
	}
}
