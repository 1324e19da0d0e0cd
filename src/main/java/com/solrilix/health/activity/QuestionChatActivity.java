package com.solrilix.health.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.util.QuestionsInputView;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.Letter;
import com.solrilix.health.bean.baseinfo.result.QuestionChatResult;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 咨询详情：一条咨询的问答记录，只收发文字（记录行是 Letter，没有图片和语音字段）
 */
@EActivity(R.layout.activity_question_chat)
public class QuestionChatActivity extends BaseActivity implements QuestionsInputView.OnQuestionsInputListener {

	@ViewById(R.id.chat_list)
	PullToRefreshListView chatListView;
	@ViewById(R.id.input_view)
	QuestionsInputView inputView;

	@Extra
	String questionId;// 咨询id（consult_id）

	private List<Letter> letterList = new ArrayList<Letter>();
	private ChatAdapter adapter = new ChatAdapter();

	@AfterViews
	void init() {
		actionBar.setTitle("咨询详情");
		inputView.setOnQuestionsInputSend(this);
		chatListView.getRefreshableView().setAdapter(adapter);
		chatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		chatListView.doPullRefreshing(true, 500);
	}

	private void load() {
		HttpClient.get(this, Const.LOAD_CONSULT_ANSWER, new RequestParams("consultId", questionId),
				new HttpClient.HttpClientHandler(this) {
					@Override
					public void onSuccess(String content) {
						QuestionChatResult result = JsonUtil.jsonObjToJava(content, QuestionChatResult.class);
						if (result == null)
							return;
						if (result.getResult() == 1 && result.getData() != null) {
							letterList = result.getData();
							Collections.sort(letterList);
							adapter.notifyDataSetChanged();
							chatListView.getRefreshableView().setSelection(adapter.getCount() - 1);
						} else {
							showToast(result.getMessage());
						}
					}

					@Override
					public void onFinish() {
						chatListView.onPullDownRefreshComplete();
						super.onFinish();
					}
				});
	}

	@Override
	public void onTextSend(String text) {
		if (StringUtil.isEmpty(text))
			return;
		if (!UserUtil.isLogin(this)) {
			RepeatHttp.intentToLogin(this);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("consultId", questionId);
		params.put("content", text);
		HttpClient.post(this, Const.ADD_CONSULT_ANSWER, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				Result result = JsonUtil.jsonObjToJava(content, Result.class);
				if (result == null)
					return;
				if (result.getResult() == 1)
					load();
				else
					showToast(result.getMessage());
			}
		});
	}

	@Override
	public void onVoiceInputStart() {
	}

	@Override
	public void onVoiceInputStop() {
	}

	@Override
	public void onVoiceSend(String path, int length) {
	}

	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return letterList.size();
		}

		@Override
		public Object getItem(int position) {
			return letterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.chat_item, null);
			Letter letter = letterList.get(position);
			// 自己发的在右边
			String me = UserUtil.getPersonId(QuestionChatActivity.this);
			boolean mine = me != null && me.equals(letter.getSend_person_id());
			convertView.findViewById(R.id.chat_left_view).setVisibility(mine ? View.GONE : View.VISIBLE);
			convertView.findViewById(R.id.chat_right_view).setVisibility(mine ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(mine ? R.id.chat_right_time : R.id.chat_left_time))
					.setText(DateUtil.friendly_time(letter.getSend_time()));
			((TextView) convertView.findViewById(mine ? R.id.chat_right_text : R.id.chat_left_text))
					.setText(letter.getContent());
			UIUtils.loadListItemImage(QuestionChatActivity.this, letter.getSend_person_photo(),
					(ImageView) convertView.findViewById(mine ? R.id.chat_right_head : R.id.chat_left_head),
					chatListView, R.drawable.default_head);
			return convertView;
		}
	}
}
