/*
 * Robolectric tests that log in as a seeded account, read expected counts from the server API,
 * open the personal list screens, and wait until their lists match those counts. They then click a
 * row or its button and check the toast and the server's state afterwards. The static helpers
 * reach into pull-to-refresh lists. `tab` picks the list of one pager page, `rows` strips header
 * and footer wrapping so indexes count data rows only, and `find` looks for a row by the text of
 * one view. Because the lists load asynchronously, every check on a screen goes through
 * `run.until` instead of reading the list once. `MyListsRulesTest` reuses these helpers by static
 * import.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lee.pullrefresh.PullToRefreshListView;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.widget.MyRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Section G: the lists of My centre, consultations, public Q&A, my services and private messages. */
@RunWith(RobolectricTestRunner.class)
public class MyListsJobsTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own `AppRun`
	 * and shares no login or screen with the others.
	 */
	final AppRun run = new AppRun();

	/**
	 * Returns the reply's data array as JSON text, so tests can use `contains` to look for a field
	 * pair such as `"person_id":"1003"` without parsing the items.
	 */
	static String data(JsonObject reply) {
		return reply.getAsJsonArray("data").toString();
	}

	/** The list of tab page of a tabbed screen. */
	static ListView tab(Activity a, int page) {
		// Takes the pager child at index `page`, which relies on the pager having built a child
		// for that page and keeping its children in page order. Each page holds a
		// `PullToRefreshListView` with id `list`, and the inner `ListView` is returned.
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.pager);
		return ((PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.list)).getRefreshableView();
	}

	/**
	 * Used for screens without tabs: the view with the given id is cast to `PullToRefreshListView`
	 * and its inner `ListView` is returned.
	 */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * A `ListView` with header or footer views wraps its adapter in `HeaderViewListAdapter`.
	 * Unwrapping it gives only the data rows, so index 0 is the first data row and counts leave
	 * out the extra views.
	 */
	static Adapter rows(ListView l) {
		Adapter x = l.getAdapter();
		return x instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) x).getWrappedAdapter() : x;
	}

	static int count(ListView l) {
		// Gives 0 while the list has no adapter yet, so an `until` condition can be checked before
		// the first load without failing on null.
		return l.getAdapter() == null ? 0 : rows(l).getCount();
	}

	static View row(ListView l, int i) {
		// Builds a fresh row view from the adapter rather than reading a child of the list. This
		// way a row that is off screen or not yet laid out can still be read and clicked.
		return rows(l).getView(i, null, l);
	}

	static void click(ListView l, int i) {
		// Uses the data index `i` as both the click position and the row id.
		l.performItemClick(row(l, i), i, i);
	}

	/** The row whose text view id shows the text, or -1. */
	static int find(ListView l, int id, String text) {
		// Scans from the top and returns the first match, so if two rows show the same text the
		// lower index wins. `count` is read again on each pass, so the loop follows the list's
		// current size.
		for (int i = 0; i < count(l); i++)
			if (text(row(l, i), id).equals(text)) return i;
		return -1;
	}

	static int size(JsonObject reply) {
		// The size of the reply's data array, used as the row count a screen's list is expected to
		// reach.
		return reply.getAsJsonArray("data").size();
	}

	@Test
	public void myFriendsTwoTabsUnfollowAFriend() throws Exception {
		run.login("13800000001");
		// Both counts come from the API before launch. The `unitType=1` count is the one expected
		// on page 0, and the unfiltered count is expected on page 1.
		int friends = size(api("myFriendsList")), stewardFriends = size(api("myFriendsList", "unitType=1"));
		Activity a = run.launch(MyFriendActivity_.class);
		ListView stewards = tab(a, 0), common = tab(a, 1);
		run.until(() -> count(stewards) == stewardFriends && count(common) == friends);
		assertTrue(find(stewards, R.id.name, "李文华") >= 0);
		// Clicks the attention button on the named row of page 1. The wait that follows expects
		// that row to drop out, leaving `friends - 1` rows.
		row(common, find(common, R.id.name, "糖友老张")).findViewById(R.id.attention).performClick();
		run.until(() -> count(common) == friends - 1);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		// Checks the server side as well: the type 0 follow list must no longer hold person 1003.
		assertFalse(data(api("myFocusPersonList", "type=0")).contains("\"person_id\":\"1003\""));
	}

	@Test
	public void myOrganizationsFollowOne() throws Exception {
		run.login("13800000001");
		int units = size(api("myStewardList", "type=3"));
		Activity a = run.launch(MyOrganizationActivity_.class);
		ListView mine = tab(a, 0), followed = tab(a, 1);
		// The followed tab has no count taken from the API, so the wait only needs it to be
		// non-empty.
		run.until(() -> count(mine) == units && count(followed) > 0);
		assertTrue(find(followed, R.id.name, "颐康中医馆") >= 0);
		// Following a unit from page 0 removes it from that page. The server check below expects
		// person 5001 to appear in the type 3 follow list.
		row(mine, find(mine, R.id.name, "康宁体检中心")).findViewById(R.id.attention).performClick();
		run.until(() -> count(mine) == units - 1);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(data(api("myFocusPersonList", "type=3")).contains("\"person_id\":\"5001\""));
	}

	@Test
	public void myStewardsFromOrdersAndFollows() throws Exception {
		run.login("13800000001");
		// Page 0 is expected to match `myStewardList` type 1, and page 1 to match
		// `myFocusPersonList` type 1.
		int doctors = size(api("myStewardList", "type=1")), follows = size(api("myFocusPersonList", "type=1"));
		Activity a = run.launch(MyStewardActivity_.class);
		ListView mine = tab(a, 0), followed = tab(a, 1);
		run.until(() -> count(mine) == doctors && count(followed) == follows);
		assertTrue(doctors >= 3 && find(mine, R.id.name, "王晓梅") >= 0);
		assertTrue(find(followed, R.id.name, "李文华医生") >= 0);
		// After the follow, page 0 loses the row. The test then switches the pager to page 1 and
		// waits for the followed list to grow by one, where the same person is shown under a name
		// ending in "医生".
		row(mine, find(mine, R.id.name, "王晓梅")).findViewById(R.id.attention).performClick();
		run.until(() -> count(mine) == doctors - 1);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		run.until(() -> count(followed) == follows + 1);
		assertTrue(find(followed, R.id.name, "王晓梅医生") >= 0);
	}

	@Test
	public void recommendedStewardsFollowOneShowsInFollowedTabAndUndoes() throws Exception {
		run.login("13800000004");
		Activity a = run.launch(StewardActivity_.class);
		ListView followed = tab(a, 0), rec = tab(a, 1);
		// For this account the recommended tab must hold exactly 4 rows before anything is
		// clicked.
		run.until(() -> count(followed) > 0 && count(rec) == 4);
		// `before` and `chen` are captured once. `chen` is reused for both clicks, so the
		// recommended row keeps its place while its button toggles from follow to unfollow.
		int before = count(followed), chen = find(rec, R.id.name, "陈建国");
		assertTrue(find(followed, R.id.name, "刘芳医生") >= 0);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		row(rec, chen).findViewById(R.id.attention).performClick();
		// The recommended tab does not change size on a follow, so the test waits for the toast
		// and not for a count.
		run.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(data(api("myFocusPersonList", "type=1")).contains("\"person_id\":\"3003\""));
		// Switches back to page 0 before waiting for the followed tab to reach `before + 1`.
		pager.setCurrentItem(0);
		run.until(() -> count(followed) == before + 1);
		assertTrue(find(followed, R.id.name, "陈建国医生") >= 0);
		// The second click on the same button unfollows. The server check below expects person
		// 3003 to be gone from the type 1 follow list again.
		row(rec, chen).findViewById(R.id.attention).performClick();
		run.until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(data(api("myFocusPersonList", "type=1")).contains("\"person_id\":\"3003\""));
	}

	@Test
	public void myConsultationsOpenThreadAndReply() throws Exception {
		run.login("13800000002");
		// The consultation is created through the API before launch, so the list holds a known row
		// whose status has no reply yet.
		api("addQuestion", "constantId=3002", "title=牙龈出血", "content=刷牙时牙龈出血怎么办？");
		Activity a = run.launch(QuestionActivity_.class);
		ListView consults = list(a, R.id.private_ask_list);
		run.until(() -> find(consults, R.id.title, "牙龈出血") >= 0);
		assertEquals("未回复", text(row(consults, find(consults, R.id.title, "牙龈出血")), R.id.status));
		click(consults, find(consults, R.id.title, "牙龈出血"));
		// `run.next(a)` is the screen opened by the row click. Its thread starts with exactly one
		// message, the question text on the right-hand side.
		Activity chat = run.next(a);
		ListView msgs = list(chat, R.id.chat_list);
		run.until(() -> count(msgs) == 1);
		assertEquals("刷牙时牙龈出血怎么办？", text(row(msgs, 0), R.id.chat_right_text));
		((EditText) chat.findViewById(R.id.text_input_view)).setText("每天都会出血");
		chat.findViewById(R.id.text_send).performClick();
		// Sending from the thread appends a second message after the first, so it is read at index
		// 1.
		run.until(() -> count(msgs) == 2);
		assertEquals("每天都会出血", text(row(msgs, 1), R.id.chat_right_text));
	}

	@Test
	public void myPublicQuestionOpenAndAnswer() throws Exception {
		run.login("13800000001");
		Activity a = run.launch(PublicQuestionActivity_.class);
		ListView questions = list(a, R.id.private_ask_list);
		String title = "晚上躺下后胸口发闷是怎么回事？";
		run.until(() -> find(questions, R.id.title, title) >= 0);
		click(questions, find(questions, R.id.title, title));
		Activity chat = run.next(a);
		ListView answers = list(chat, R.id.chat_list);
		run.until(() -> count(answers) > 0);
		// The check uses `startsWith` because the title view may show more text after the question
		// title.
		assertTrue(((TextView) chat.findViewById(R.id.question_title)).getText().toString().startsWith(title));
		assertTrue(text(row(answers, 0), R.id.chat_left_text).contains("焦虑"));
		int before = count(answers);
		((EditText) chat.findViewById(R.id.text_input_view)).setText("谢谢医生");
		chat.findViewById(R.id.text_send).performClick();
		// The wait needs both the extra row and a time text that no longer starts with "发送中", so
		// the new row is compared only once it has settled.
		run.until(() -> count(answers) == before + 1 && !text(row(answers, before), R.id.chat_right_time).startsWith("发送中"));
		assertEquals("谢谢医生", text(row(answers, before), R.id.chat_right_text));
	}

	@Test
	public void myServicesEvaluateAUsedOne() throws Exception {
		run.login("13800000001");
		// The waiting tab must match the count of orders the API returns with `isUsed=false`.
		int unused = size(api("findMyExpOrderList", "isUsed=false"));
		Activity a = run.launch(MyServiceActivity_.class);
		ListView waiting = tab(a, 0), used = tab(a, 1);
		run.until(() -> count(waiting) == unused && find(used, R.id.orderName, "超声波洗牙+抛光") >= 0);
		assertTrue(find(waiting, R.id.orderName, "颈肩腰腿针灸推拿（60分钟）") >= 0);
		row(used, find(used, R.id.orderName, "超声波洗牙+抛光")).findViewById(R.id.evaluate).performClick();
		Activity form = run.next(a);
		((MyRatingBar) form.findViewById(R.id.rating_bar)).setRating(4);
		((EditText) form.findViewById(R.id.edit_content)).setText("牙齿洗得很干净");
		form.findViewById(R.id.btn_submit).performClick();
		run.until(form::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The comment must show up among the buyer comments of service 4, which is the service
		// whose evaluate button was clicked.
		assertTrue(data(api("loadServiceCommentFromBuyerList", "serviceId=4")).contains("牙齿洗得很干净"));
	}

	@Test
	public void letterFromPersonPageIsSentAndShown() throws Exception {
		// The letter is posted under one login and the chat is opened under another, so the screen
		// shows it as a received letter.
		run.login("13800000003");
		api("addPrivateMsg", "acceptPersonId=1002", "content=最近血糖怎么样？");
		run.login("13800000002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatForPersonActivity_.class)
				.putExtra("flag", ChatForPersonActivity.LETTER).putExtra("id", "1003").putExtra("name", "糖友老张");
		Activity chat = run.launch(ChatForPersonActivity_.class, intent);
		ListView msgs = list(chat, R.id.chat_list);
		run.until(() -> count(msgs) == 1);
		assertEquals(View.VISIBLE, row(msgs, 0).findViewById(R.id.chat_left_view).getVisibility()); // the other's letter
		assertEquals("最近血糖怎么样？", text(row(msgs, 0), R.id.chat_left_text));
		EditText input = (EditText) chat.findViewById(R.id.content);
		input.setText("周末一起去爬山吗？");
		chat.findViewById(R.id.send).performClick();
		// The send is first confirmed by the input being cleared, and only then by a right-hand
		// row holding the sent text.
		run.until(() -> input.length() == 0);
		run.until(() -> find(msgs, R.id.chat_right_text, "周末一起去爬山吗？") >= 0);
		// Logs back in as the first account, whose letter list from person 1002 must now include
		// the reply.
		run.login("13800000003");
		assertTrue(data(api("loadAllPrivateMsgList", "sendPersonId=1002")).contains("周末一起去爬山吗？"));
	}

	@Test
	public void chatScreenLoadsAndSendsLettersWithThePersonItIsOpenedFor() throws Exception {
		run.login("13800000003");
		api("addPrivateMsg", "acceptPersonId=1002", "content=明天复查别忘了");
		run.login("13800000002");
		// This is the same letter flow on `ChatActivity`, which is given only a flag and an id,
		// with no name extra.
		Activity chat = run.launch(ChatActivity_.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity_.class)
				.putExtra("flag", ChatActivity.LETTER).putExtra("id", "1003"));
		ListView msgs = list(chat, R.id.chat_list);
		run.until(() -> count(msgs) == 1);
		assertEquals("明天复查别忘了", text(row(msgs, 0), R.id.chat_left_text));
		((EditText) chat.findViewById(R.id.content)).setText("好的，谢谢");
		chat.findViewById(R.id.send).performClick();
		run.until(() -> count(msgs) == 2);
		assertEquals("好的，谢谢", text(row(msgs, 1), R.id.chat_right_text));
		run.login("13800000003");
		assertTrue(data(api("loadAllPrivateMsgList", "sendPersonId=1002")).contains("好的，谢谢"));
	}

	@Test
	public void askModeSendsAConsultationAndPollsItsThread() throws Exception {
		run.login("13800000003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatForPersonActivity_.class)
				.putExtra("flag", ChatForPersonActivity.ASK).putExtra("id", "3003").putExtra("name", "陈建国");
		Activity chat = run.launch(ChatForPersonActivity_.class, intent);
		((EditText) chat.findViewById(R.id.content)).setText("落枕了怎么办？");
		// In ask mode, sending creates a consultation rather than a letter. The API check reads it
		// back through `loadConsult` for steward 3003.
		chat.findViewById(R.id.send).performClick();
		ListView msgs = list(chat, R.id.chat_list);
		run.until(() -> find(msgs, R.id.chat_right_text, "落枕了怎么办？") >= 0);
		assertTrue(data(api("loadConsult", "stewardId=3003")).contains("落枕了怎么办？"));
	}

	@Test
	public void askADoctorFromAskScreen() throws Exception {
		run.login("13800000003");
		// The steward to ask is passed in the `stewardId` extra. A success is recognized by the
		// toast, and then the title is found in that steward's consultations.
		Activity a = run.launch(AskActivity_.class, new Intent(RuntimeEnvironment.getApplication(), AskActivity_.class).putExtra("stewardId", "3001"));
		((EditText) a.findViewById(R.id.ask_title)).setText("血糖偏高");
		((EditText) a.findViewById(R.id.ask_desc)).setText("空腹血糖7.2需要吃药吗？");
		a.findViewById(R.id.send).performClick();
		run.until(() -> "提问成功，请耐心等待回复".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(data(api("loadConsult", "stewardId=3001")).contains("血糖偏高"));
	}
}
