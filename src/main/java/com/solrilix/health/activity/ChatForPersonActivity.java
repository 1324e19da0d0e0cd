/*
 * Shows a paged, pull-to-refresh conversation between the signed-in person and one other person,
 * in one of three modes (ask, answer, private letter) chosen by the "flag" extra. After views
 * bind, init reads the extras, may load page 1, and starts a polling loop. In that loop msgTask
 * fetches page 1, and parseQuestionData merges new items into the shared chatForPersonList, sorts
 * it, caches it and redraws; it then sends a message that runs msgTask again after delayMillis.
 * Pulling down asks for older pages, send posts typed text to a mode-specific endpoint, and a long
 * press on a row offers deletion.
 */
package com.solrilix.health.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.solrilix.health.bean.baseinfo.ChatForPerson;
import com.solrilix.health.bean.baseinfo.Letter;
import com.solrilix.health.bean.baseinfo.result.ChatForPersonResult;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat)
public class ChatForPersonActivity extends BaseActivity {

	@ViewById(R.id.chat_list)
	PullToRefreshListView chatListView;
	/**
	 * Inner ListView taken from chatListView in init; it must be set before setQuestionChatAdapter
	 * runs.
	 */
	protected ListView chatList;
	@ViewById(R.id.content)
	EditText contentView;
	@ViewById(R.id.send)
	TextView sendView;

	private ChatForPersonAdapter chatForPersonAdapter;

	/**
	 * Shared by the adapter, parseQuestionData and the delete callback; after each merge it is
	 * kept in natural sort order through Collections.sort.
	 */
	private List<ChatForPerson> chatForPersonList = new ArrayList<ChatForPerson>();

	/**
	 * Id of the other party; getMyIntent also reads it again from the extras bundle.
	 */
	@Extra("id")
	protected String otherId; // 对方id

	@AfterViews
	void init() {
		chatList = chatListView.getRefreshableView();
		fileCache = new FileCache(this);
		getMyIntent();

		chatListView.setPullLoadEnabled(true);
		chatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Picks the next page from the rows already held with 20 per page: 40 rows gives
				// 40/20+1 = 3 with no remainder, so page 3; 45 rows gives 3, and the remainder of
				// 5 bumps it to 4.
				int index = chatForPersonList.size() / 20 + 1;
				if (chatForPersonList.size() % 20 > 0)
					index += 1;
				getQuestionList(false, index);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		// Runs the first poll at once; later polls are chained through handler messages.
		handler.post(msgTask);
	}

	/**
	 * 获取上个页面传过来的数据
	 */
	private void getMyIntent() {
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, which matches no mode, so no title is set and
		// no first load happens.
		flag = bundle.getInt("flag");
		otherId = bundle.getString("id");
		String name = bundle.getString("name");
		if (flag == LETTER) {
			actionBar.setTitle("私信");
		} else if (flag == ASK) {
			actionBar.setTitle("提问");
			// isRefresh true clears the list before the first page is merged.
			getQuestionList(true, 1);
		} else if (flag == ANSWER) {
			actionBar.setTitle("回答");
			getQuestionList(true, 1);
		}
		if (!StringUtil.isEmpty(name))
			actionBar.setSubtitle(name);
	}

	/** 恢复之前信息 */
	private void recoverCache() {
		// Uses the same key that parseQuestionData writes, so the last merged list comes back.
		String content = fileCache.getCache("http://api.health-service.example/2.0.5/AppService/Service/loadAllPrivateMsgList" + otherId);
		chatForPersonList = JsonUtil.jsonArrayToJava(content, new TypeToken<List<Letter>>() {
		}.getType());
		// A missing or unparsable cache yields null, which becomes an empty list.
		if (chatForPersonList == null) {
			chatForPersonList = new ArrayList<ChatForPerson>();
		}
		setQuestionChatAdapter(SCROLL_BOTTOM);
	}

	@Click(R.id.send)
	void click(View view) {
		switch (view.getId()) {
		case R.id.send:
			send();
			break;
		}
	}

	/**
	 * 检查数据并发送
	 */
	private void send() {
		String content = contentView.getText().toString();
		// Empty input is ignored; a logged-out user is sent to login and nothing is posted.
		if (!StringUtil.isEmpty(content)) {
			if (!UserUtil.isLogin(this)) {
				intentTo(LoginActivity_.class, null);
			} else {
				String url = "";
				RequestParams params = new RequestParams();
				params.put("content", content);
				// Each mode posts to its own endpoint with its own id parameter; any other flag
				// leaves url empty.
				switch (flag) {
				case ASK:
					url = "http://api.health-service.example/2.0.5/AppService/Question/addQuestion";
					params.put("constantId", otherId);
					break;
				case ANSWER:
					url = "http://api.health-service.example/2.0.5/AppService/Service/addAnswer";
					params.put("questionPersonId", otherId);
					break;
				case LETTER:
					url = "http://api.health-service.example/2.0.5/AppService/Service/addPrivateMsg";
					params.put("sendPersonId", UserUtil.getPersonId(this));
					params.put("acceptPersonId", otherId);
					break;
				}
				HttpClient.post(this, url, params, new HttpClient.HttpClientHandler(this) {

					@Override
					public void onSuccess(String content) {
						Result result = JsonUtil.jsonObjToJava(content, Result.class);
						// On result 1 only the input box is cleared; the sent text is not added
						// locally and shows up once a later poll fetches it.
						if (result != null)
							if (result.getResult() == 1) {
								contentView.setText("");
							} else {
								showToast(result.getMessage());
							}
					}
				});
			}
		}
	}

	/**
	 * 获取疑问列表
	 * 
	 * @param isRefresh
	 * @param pageNo
	 */
	private void getQuestionList(final boolean isRefresh, final int pageNo) {
		// The page size of 20 must match the divisor used in the pull-down page calculation.
		RequestParams params = new RequestParams();
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "20");
		String url = "";
		if (flag == ASK) {
			params.put("personId", UserUtil.getPersonId(this));
			params.put("whoGet", "Person");
			params.put("answerPersonId", otherId);
			url = "http://api.health-service.example/2.0.5/AppService/Service/loadAllChatForPerson";
		} else if (flag == ANSWER) {

		} else if (flag == LETTER) {
			params.put("personId", UserUtil.getPersonId(this));
			params.put("sendPersonId", otherId);
			url = "http://api.health-service.example/2.0.5/AppService/Service/loadAllPrivateMsgList";
		}
		// onFinish ends both refresh indicators whether or not the request succeeded.
		HttpClient.get(ChatForPersonActivity.this, url, params, new HttpClient.HttpClientHandler(this) {

			@Override
			public void onSuccess(String content) {
				parseQuestionData(content, isRefresh);
			}

			@Override
			public void onFinish() {
				chatListView.onPullDownRefreshComplete();
				chatListView.onPullUpRefreshComplete();
				super.onFinish();
			}
		});
	}

	/**
	 * 解析疑问
	 * 
	 * @param content
	 * @param isRefresh
	 */
	private void parseQuestionData(final String content, boolean isRefresh) {
		ChatForPersonResult result = JsonUtil.jsonObjToJava(content, ChatForPersonResult.class);
		if (result != null) {
			// A result of 0 shows the server message and skips the GET_CHAT_FOR_PERSON message at
			// the end, so polling stops.
			if (result.getResult() == 0) {
				showToast(result.getMessage());
			} else {
				if (isRefresh)
					chatForPersonList.clear();
				// removeAll relies on ChatForPerson equality to drop items already shown, so
				// repeated page-1 polls add only new entries.
				List<ChatForPerson> list = result.getData();
				// 如果当前聊天记录中已有则提出
				list.removeAll(chatForPersonList);

				// -1 matches neither SCROLL_TOP nor SCROLL_BOTTOM, so the list keeps its position.
				int scroll = -1;
				// 对比最新数据的时间和已有的最新时间，
				// 比已有较新则滚动到最底
				// 比已有较旧则滚动到最顶
				try {
					// When either list is empty, for example right after a refresh clear, scroll
					// stays -1.
					if (list.size() > 0 && chatForPersonList.size() > 0) {
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// If the held list's first item is older than the incoming first item, the
						// batch is newer and the view goes to the bottom; otherwise it is older
						// history and goes to the top.
						if (df.parse(chatForPersonList.get(0).getHandle_time()).getTime() < df.parse(list.get(0).getHandle_time()).getTime()) {
							scroll = SCROLL_BOTTOM;
						} else {
							scroll = SCROLL_TOP;
						}
					}
				} catch (ParseException e) {
					// A time that fails to parse leaves scroll at -1.
					e.printStackTrace();
				}

				// With nothing new, the list, cache and view are left as they are.
				if (list.size() > 0) {
					chatForPersonList.addAll(list);
					Collections.sort(chatForPersonList);
					addCache("http://api.health-service.example/2.0.5/AppService/Service/loadAllPrivateMsgList" + otherId, chatForPersonList);
					setQuestionChatAdapter(scroll);
				}
				// Schedules the next poll even when the batch was empty.
				handler.sendEmptyMessage(GET_CHAT_FOR_PERSON);
			}
		}
	}

	/**
	 * @param scroll
	 *            滚动位置（顶部或底部）
	 */
	private void setQuestionChatAdapter(int scroll) {
		// On first creation the adapter is attached and the last row is selected; later calls only
		// notify changes.
		if (chatForPersonAdapter == null) {
			chatForPersonAdapter = new ChatForPersonAdapter();
			chatList.setAdapter(chatForPersonAdapter);
			chatList.setSelection(chatForPersonAdapter.getCount());
		} else {
			chatForPersonAdapter.notifyDataSetChanged();
		}
		if (scroll == SCROLL_TOP)
			chatList.setSelection(0);
		else if (scroll == SCROLL_BOTTOM)
			chatList.setSelection(chatForPersonAdapter.getCount());
	}

	/**
	 * Message code that handleMessage answers by scheduling the next poll.
	 */
	private static final int GET_CHAT_FOR_PERSON = 0;
	private static final int SCROLL_NULL = 0;
	private static final int SCROLL_TOP = 1;
	private static final int SCROLL_BOTTOM = 2;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CHAT_FOR_PERSON:
				// Re-posts msgTask after delayMillis, which closes the polling loop.
				postDelayed(msgTask, delayMillis);
				break;
			}
			super.handleMessage(msg);
		};
	};

	private Runnable msgTask = new Runnable() {
		@Override
		public void run() {
			// Page 1 without clearing, so new items merge into what is already shown.
			getQuestionList(false, 1);
		}
	};

	@Override
	protected void onDestroy() {
		// Drops queued GET_CHAT_FOR_PERSON messages so they schedule no further polls after the
		// screen is destroyed.
		handler.removeMessages(GET_CHAT_FOR_PERSON);
		super.onDestroy();
	}

	/**
	 * Reads chatForPersonList directly, so every change to that list must be followed by
	 * notifyDataSetChanged or setQuestionChatAdapter.
	 */
	private class ChatForPersonAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as 0 rows.
			return chatForPersonList != null ? chatForPersonList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return chatForPersonList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatForPerson chat = chatForPersonList.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.chat_item, null);
				holder = new ViewHolder();
				holder.rightView = (LinearLayout) convertView.findViewById(R.id.chat_right_view);
				holder.rightTime = (TextView) convertView.findViewById(R.id.chat_right_time);
				holder.rightContent = (TextView) convertView.findViewById(R.id.chat_right_text);
				holder.rightHead = (RoundedImageView) convertView.findViewById(R.id.chat_right_head);
				holder.leftView = (LinearLayout) convertView.findViewById(R.id.chat_left_view);
				holder.leftTime = (TextView) convertView.findViewById(R.id.chat_left_time);
				holder.leftContent = (TextView) convertView.findViewById(R.id.chat_left_text);
				holder.leftHead = (RoundedImageView) convertView.findViewById(R.id.chat_left_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both sides are hidden first because a recycled row may still show the side it had
			// for an earlier item.
			holder.rightView.setVisibility(View.GONE);
			holder.leftView.setVisibility(View.GONE);
			// Items sent by the current person go on the right side; all others go on the left.
			if (chat.getSend_person_id().equals(UserUtil.getPersonId(ChatForPersonActivity.this))) {
				holder.rightView.setVisibility(View.VISIBLE);
				holder.rightTime.setText(DateUtil.friendly_time(chat.getHandle_time()));
				holder.rightContent.setText(chat.getContent());
				UIUtils.loadListItemImage(ChatForPersonActivity.this, chat.getSend_person_photo(), holder.rightHead, chatListView, R.drawable.default_head);
			} else {
				holder.leftView.setVisibility(View.VISIBLE);
				holder.leftTime.setText(DateUtil.friendly_time(chat.getHandle_time()));
				holder.leftContent.setText(chat.getContent());
				UIUtils.loadListItemImage(ChatForPersonActivity.this, chat.getSend_person_photo(), holder.leftHead, chatListView, R.drawable.default_head);
			}

			// A new listener is set on each bind, so a recycled row deletes the item it shows now
			// and not an earlier one.
			convertView.setOnLongClickListener(new ChatForPersonItemLongClick(chat));
			return convertView;
		}
	}

	/**
	 * Caches the row's subviews in the view tag so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder {
		TextView rightTime;
		TextView rightContent;
		TextView leftTime;
		TextView leftContent;

		RoundedImageView rightHead;
		RoundedImageView leftHead;

		LinearLayout leftView;
		LinearLayout rightView;
	}

	/**
	 * Keeps the row's item so a confirmed delete removes that same object from the list.
	 */
	private class ChatForPersonItemLongClick implements View.OnLongClickListener {

		private ChatForPerson chat;

		public ChatForPersonItemLongClick(ChatForPerson chat) {
			this.chat = chat;
		}

		@Override
		public boolean onLongClick(View v) {
			// The "确认" button starts the delete and "取消" does nothing; the server call uses the
			// item's answer_question_id.
			new AlertDialog.Builder(ChatForPersonActivity.this).setTitle("提示").setMessage("确认删除该条私信?").setNegativeButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RepeatHttp.deleteLetter(ChatForPersonActivity.this, UserUtil.getPersonId(ChatForPersonActivity.this), chat.getAnswer_question_id(), new RepeatHttp.RepeatHttpHandler() {

						@Override
						public void onSuccess() {
							// The item is removed locally only after the server reports success;
							// onFail leaves the list unchanged.
							chatForPersonList.remove(chat);
							chatForPersonAdapter.notifyDataSetChanged();
							showToast("私信删除成功");
						}

						@Override
						public void onFail() {
						}
					});
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			// Returning false reports the long press as not consumed.
			return false;
		}
	}

	/**
	 * Mode read from the extras; meant to be ASK, ANSWER or LETTER, and it controls the title,
	 * load URL and send URL.
	 */
	private int flag;
	
	/**
	 * Created in init and used to read and write the cached chat list.
	 */
	private FileCache fileCache;

	/**
	 * Values for flag that select the screen's mode.
	 */
	public static final int ASK = 1;
	public static final int ANSWER = 2;
	public static final int LETTER = 3;

	// 隔3秒请求取最新数据
	private static final int delayMillis = 3 * 1000;

}
