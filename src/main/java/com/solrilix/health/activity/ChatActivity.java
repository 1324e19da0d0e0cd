/*
 * Shows a conversation with one other person, in one of three modes (ask, answer or private
 * letter) read from the launch extras. Pages of three entries are fetched over HTTP, merged into
 * questionChatList without duplicates, sorted, written to FileCache and shown through
 * QuestionChatAdapter. Polling runs as a chain: init posts msgTask, each successful parse sends
 * GET_LETTER, and the handler reposts msgTask after delayMillis. Sending only posts the text; the
 * new entry appears when a later poll fetches it.
 */
package com.solrilix.health.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.Letter;
import com.solrilix.health.bean.baseinfo.result.QuestionChatResult;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.RoundedImageView;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {

	/**
	 * Mode values passed as the "flag" extra; they choose the title, the fetch parameters and the
	 * send endpoint.
	 */
	public static final int ASK = 1;
	public static final int ANSWER = 2;
	public static final int LETTER = 3;

	private static final int GET_LETTER = 0;

	/**
	 * Where setQuestionChatAdapter moves the list selection after new data arrives: nowhere, the
	 * first row or the end.
	 */
	private static final int SCROLL_NULL = 0;
	private static final int SCROLL_TOP = 1;
	private static final int SCROLL_BOTTOM = 2;

	/**
	 * Pause in milliseconds between one poll response and the next request.
	 */
	private static final int delayMillis = 3000;

	@ViewById(R.id.chat_list)
	PullToRefreshListView chatListView;

	protected ListView chatList;

	private QuestionChatAdapter questionChatAdapter;

	/**
	 * Shared by the fetch code and the adapter; it is kept sorted and holds no duplicates under
	 * Letter's equals.
	 */
	private List<Letter> questionChatList = new ArrayList<Letter>();

	@ViewById(R.id.content)
	EditText contentView;
	@ViewById(R.id.send)
	TextView sendView;

	/**
	 * Mode value from the extras; it decides which branch the fetch and send code take.
	 */
	private int pageIndex;
	private int flag;
	
	private String otherId;

	@AfterViews
	void init() {
		chatList = chatListView.getRefreshableView();
		fileCache = new FileCache(this);
		getMyIntent();
		chatListView.setPullLoadEnabled(true);
		chatListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Picks the page to load for older entries, with three entries per page.
						// With 7 entries: 7/3+1 = 3, then 7%3 = 1 > 0 gives page 4. With 6 entries
						// the remainder is 0, so page 3.
						int n = questionChatList.size() / 3 + 1;
						if (questionChatList.size() % 3 > 0)
							n++;
						getQuestionList(false, n);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
					}
				});
		
		// Starts the polling chain. It keeps running only while responses parse with a non-zero
		// result.
		handler.post(msgTask);
	}

	private FileCache fileCache;

	/**
	 * Reads mode, partner id and display name from the extras. These extras must be present,
	 * because getExtras is used without a null check.
	 */
	private void getMyIntent() {
		Bundle bundle = getIntent().getExtras();
		flag = bundle.getInt("flag");
		otherId = bundle.getString("id");
		String name = bundle.getString("name");
		// In letter mode nothing is restored from the cache and no first page is requested here,
		// so the first entries come from the msgTask poll.
		if (flag == LETTER) {
			actionBar.setTitle("私信");
		} else if (flag == ASK) {
			actionBar.setTitle("提问");
			recoverCache();
			getQuestionList(true, 1);
		} else if (flag == ANSWER) {
			actionBar.setTitle("回答");
			recoverCache();
			getQuestionList(true, 1);
		}
		
		if(!StringUtil.isEmpty(name)){
			actionBar.setSubtitle(name);
		}
	}

	private void recoverCache(){
		// The cache key is a fixed endpoint string joined with otherId, the same key that
		// parseQuestionData writes. A missing or unparsable cache falls back to an empty list.
		String cache = fileCache.getCache("http://api.service.example/2.0.5/AppService/Service/loadAllPrivateMsgList" + otherId);
		questionChatList = JsonUtil.jsonArrayToJava(cache, new TypeToken<List<Letter>>(){}.getType());
		if(questionChatList == null){
			questionChatList = new ArrayList<Letter>();
		}
		setQuestionChatAdapter(SCROLL_BOTTOM);
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// GET_LETTER is sent after each successful parse. Re-posting msgTask with a delay
			// means a new request starts only once the previous one has been handled.
			switch (msg.what) {
			case GET_LETTER:
				postDelayed(msgTask, delayMillis);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	private Runnable msgTask = new Runnable() {

		@Override
		public void run() {
			// Polls page 1 without clearing, so only entries not already held are added.
			getQuestionList(false,1);
		}

	};

	@Click(R.id.send)
	void click(View v) {
		switch (v.getId()) {
		case R.id.send:
			send();
			break;
		}
	}

	private void send() {
		String content = contentView.getText().toString();
		// Empty input is dropped before the login check, so an empty send never opens the login
		// screen.
		if (StringUtil.isEmpty(content)) {
			return;
		}
		if (!UserUtil.isLogin(this)) {
			intentTo(LoginActivity_.class, null);
		} else {
			String url = "";
			RequestParams params = new RequestParams();
			params.put("content", content);
			// Each mode posts to its own endpoint and names the partner id under a different
			// parameter.
			switch (flag) {
			case ASK:
				url = "http://api.service.example/2.0.5/AppService/Question/addQuestion";
				params.put("constantId", otherId);
				break;
			case ANSWER:
				url = "http://api.service.example/2.0.5/AppService/Service/addAnswer";
				params.put("questionPersonId", otherId);
				break;
			case LETTER:
				url = "http://api.service.example/2.0.5/AppService/Service/addPrivateMsg";
				params.put("sendPersonId", UserUtil.getPersonId(this));
				params.put("acceptPersonId", otherId);
				break;
			default:
				break;
			}

			HttpClient.post(this, url, params, new HttpClient.HttpClientHandler(this) {

				@Override
				public void onSuccess(String content) {
					Result result = JsonUtil.jsonObjToJava(content,
							Result.class);
					if (result != null) {
						if (result.getResult() == 1) {
							// Success clears only the input box. The list is not changed here.
							contentView.setText("");
						} else {
							showToast(result.getMessage());
						}
					}
				}
			});
		}

	}

	private void getQuestionList(final boolean isRefresh, int pageNo) {
		RequestParams params = new RequestParams();
		params.put("pageNo", "" + pageNo);
		// Page size 3 must match the divisor used for the pull-down page calculation.
		params.put("pageSize", "3");
		String url = "";
		if (flag == ASK) {
			params.put("personId", UserUtil.getPersonId(this));
			params.put("whoGet", "Person");
			params.put("answerPersonId", otherId);
			url = "http://api.service.example/2.0.5/AppService/Service/loadAllChatForPerson";
		} else if (flag == ANSWER) {
			

		} else if (flag == LETTER) {
			params.put("personId", UserUtil.getPersonId(this));
			params.put("sendPersonId", otherId);
			url = "http://api.service.example/2.0.5/AppService/Service/loadAllPrivateMsgList";
		}

		HttpClient.get(this, url, params, new HttpClient.HttpClientHandler(this) {

			@Override
			public void onSuccess(String content) {
				parseQuestionData(content, isRefresh);
			}

			@Override
			public void onFinish() {
				// Both refresh indicators are reset whether the request succeeded or failed.
				chatListView.onPullDownRefreshComplete();
				chatListView.onPullUpRefreshComplete();
				super.onFinish();
			}

		});
	}

	private void parseQuestionData(String content, boolean isRefresh) {
		QuestionChatResult result = JsonUtil.jsonObjToJava(content,
				QuestionChatResult.class);
		if (result != null) {
			// A zero result shows the message and does not send GET_LETTER, so polling stops at
			// this point.
			if (result.getResult() == 0) {
				showToast(result.getMessage());
			} else {
				if (isRefresh) {
					questionChatList.clear();
				}
				List<Letter> list = result.getData();
				// Drops entries already shown, which relies on Letter's equals. An empty list here
				// means nothing new arrived.
				list.removeAll(questionChatList);

				int scroll = SCROLL_NULL;
				try {
					if (list.size() > 0 && questionChatList.size() > 0) {
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// Compares the first held entry with the first new entry. If the held one
						// is older, the new data is treated as recent and the view scrolls to the
						// bottom. Otherwise the new data is treated as older history and the view
						// scrolls to the top. An unparsable time leaves SCROLL_NULL.
						if (df.parse(questionChatList.get(0).getSend_time())
								.getTime() < df.parse(list.get(0).getSend_time())
								.getTime()) {// 判断list的第一个时间是否大于集合的第一个时间
							scroll = SCROLL_BOTTOM;
						} else {
							scroll = SCROLL_TOP;
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (list.size() > 0) {
					questionChatList.addAll(list);
					// The merged list is ordered by Letter's compareTo before it is cached and
					// shown.
					Collections.sort(questionChatList);
					addCache("http://api.service.example/2.0.5/AppService/Service/loadAllPrivateMsgList" + otherId, questionChatList);
					setQuestionChatAdapter(scroll);
				}
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Builds the adapter on first use and jumps to the end. Later calls only notify the adapter
	 * before applying the requested scroll.
	 */
	private void setQuestionChatAdapter(int scroll) {
		if (questionChatAdapter == null) {
			questionChatAdapter = new QuestionChatAdapter();
			chatList.setAdapter(questionChatAdapter);
			// Position equal to the count places the selection past the last row, which shows the
			// newest entries.
			chatList.setSelection(questionChatAdapter.getCount());
		} else {
			questionChatAdapter.notifyDataSetChanged();
		}
		if (scroll == SCROLL_TOP) {
			chatList.setSelection(0);
		} else if (scroll == SCROLL_BOTTOM) {
			chatList.setSelection(questionChatAdapter.getCount());
		}
	}

	private class QuestionChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero items when the list is null.
			return questionChatList != null ? questionChatList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return questionChatList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Letter chat = questionChatList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.chat_item,
						null);
				holder = new ViewHolder();
				holder.rightView = (LinearLayout) convertView
						.findViewById(R.id.chat_right_view);
				holder.rightTime = (TextView) convertView
						.findViewById(R.id.chat_right_time);
				holder.rightContent = (TextView) convertView
						.findViewById(R.id.chat_right_text);
				holder.rightHead = (RoundedImageView) convertView
						.findViewById(R.id.chat_right_head);

				holder.leftView = (LinearLayout) convertView
						.findViewById(R.id.chat_left_view);
				holder.leftTime = (TextView) convertView
						.findViewById(R.id.chat_left_time);
				holder.leftContent = (TextView) convertView
						.findViewById(R.id.chat_left_text);
				holder.leftHead = (RoundedImageView) convertView
						.findViewById(R.id.chat_left_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both halves are hidden first, because a recycled row keeps the visibility it was
			// last given.
			holder.rightView.setVisibility(View.GONE);
			holder.leftView.setVisibility(View.GONE);

			// Entries sent by the logged-in person are drawn on the right and all others on the
			// left. getSend_person_id must not be null.
			if (chat.getSend_person_id().equals(UserUtil.getPersonId(ChatActivity.this))) {
				holder.rightView.setVisibility(View.VISIBLE);
				holder.rightTime.setText(DateUtil.friendly_time(chat
						.getSend_time()));
				holder.rightContent.setText(chat.getContent());
				UIUtils.loadListItemImage(ChatActivity.this,
						chat.getSend_person_photo(), holder.rightHead,chatListView,R.drawable.default_head);
			} else {
				holder.leftView.setVisibility(View.VISIBLE);
				holder.leftTime.setText(DateUtil.friendly_time(chat
						.getSend_time()));
				holder.leftContent.setText(chat.getContent());
				UIUtils.loadListItemImage(ChatActivity.this,
						chat.getSend_person_photo(), holder.leftHead,chatListView,R.drawable.default_head);
			}

			return convertView;
		}

	}

	/**
	 * Caches the row's child views in the tag so that recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		LinearLayout rightView;
		TextView rightTime;
		TextView rightContent;
		RoundedImageView rightHead;
		LinearLayout leftView;
		TextView leftTime;
		TextView leftContent;
		RoundedImageView leftHead;
	}

	@Override
	protected void onDestroy() {
		// Removes pending messages with what 0, which is GET_LETTER, before the activity is torn
		// down.
		handler.removeMessages(0);
		super.onDestroy();
	}

}
