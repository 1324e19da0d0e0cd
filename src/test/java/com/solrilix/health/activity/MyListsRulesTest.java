/*
 * Tests the rules behind letters on `ChatForPersonActivity` in letter mode. With more than one
 * page of letters, the list must stay in time order through the first load, a pull for older
 * letters, a new send and later polling. A letter deleted by the receiver must stay gone from the
 * receiver's list and API, but remain for the sender. `letters` logs in and opens the chat with a
 * peer, and `contents` reduces the list to one comparable string.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lee.pullrefresh.PullToRefreshListView;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ChatForPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.activity.MyListsJobsTest.count;
import static com.solrilix.health.activity.MyListsJobsTest.data;
import static com.solrilix.health.activity.MyListsJobsTest.list;
import static com.solrilix.health.activity.MyListsJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules section G rests on: private messages in time order, polled once each, deleted for one side. */
@RunWith(RobolectricTestRunner.class)
public class MyListsRulesTest {

	final AppRun run = new AppRun();

	Activity letters(String mobile, String peer) throws IOException {
		// Logs in before launching, because the screen loads letters for whoever is logged in.
		// `peer` is passed as the other person's id.
		run.login(mobile);
		return run.launch(ChatForPersonActivity_.class, new Intent(RuntimeEnvironment.getApplication(), ChatForPersonActivity_.class)
				.putExtra("flag", ChatForPersonActivity.LETTER).putExtra("id", peer));
	}

	static String contents(ListView l) {
		StringBuilder s = new StringBuilder();
		// Casts each unwrapped adapter item to `ChatForPerson` and joins the contents with a
		// trailing "|" each, for example "第0条|第1条|". Any repeat or reordering therefore changes
		// the string.
		for (int i = 0; i < count(l); i++) s.append(((ChatForPerson) rows(l).getItem(i)).getContent()).append('|');
		return s.toString();
	}

	@Test
	public void lettersStayInTimeOrderWhenOlderPagesAndNewOnesArrive() throws Exception {
		run.login("13800000001");
		StringBuilder expected = new StringBuilder();
		// Builds the expected string in send order while posting 25 letters as the first account
		// to person 1004.
		for (int i = 0; i < 25; i++) {
			if (i == 5) Thread.sleep(1100); // the first five are a second older
			api("addPrivateMsg", "acceptPersonId=1004", "content=第" + i + "条");
			expected.append("第").append(i).append("条|");
		}
		Activity chat = letters("13800000004", "1001");
		PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(R.id.chat_list);
		ListView msgs = pull.getRefreshableView();
		// The first load shows 20 of the 25 letters, and the list starting at "第5条" means these
		// are the newest 20, indexes 5 to 24.
		run.until(() -> count(msgs) == 20);
		assertTrue(contents(msgs).startsWith("第5条|"));
		// Pulling to refresh loads the five older letters, which must land in front, bringing the
		// total to 25.
		pull.doPullRefreshing(true, 0);
		run.until(() -> count(msgs) == 25);
		((EditText) chat.findViewById(R.id.content)).setText("收到");
		chat.findViewById(R.id.send).performClick();
		run.until(() -> count(msgs) == 26);
		// Idles 3.5 seconds after the send so any periodic reload can run. The full string is then
		// compared, with letters 0 to 24 followed by "收到" exactly once.
		run.idle(3500);
		assertEquals(expected + "收到|", contents(msgs));
	}

	@Test
	public void aDeletedLetterIsGoneForMeOnlyAndPollingDoesNotBringItBack() throws Exception {
		run.login("13800000003");
		api("addPrivateMsg", "acceptPersonId=1004", "content=记得按时吃药");
		Activity chat = letters("13800000004", "1003");
		ListView msgs = list(chat, R.id.chat_list);
		run.until(() -> count(msgs) == 1);
		// A long click on the only row opens a dialog, and its negative button is the one the test
		// presses to delete the letter.
		msgs.getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run.until(() -> count(msgs) == 0);
		assertEquals("私信删除成功", ShadowToast.getTextOfLatestToast());
		// Waits through a polling interval to check that the deleted letter does not come back on
		// a reload.
		run.idle(3500);
		assertEquals(0, count(msgs));
		assertFalse(data(api("loadAllPrivateMsgList", "sendPersonId=1003")).contains("记得按时吃药"));
		run.login("13800000003");
		assertTrue(data(api("loadAllPrivateMsgList", "sendPersonId=1004")).contains("记得按时吃药"));
	}
}
