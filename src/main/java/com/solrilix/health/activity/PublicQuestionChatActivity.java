package com.solrilix.health.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.util.QuestionsInputView;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.PublicAnswer;
import com.solrilix.health.bean.baseinfo.PublicQuestion;
import com.solrilix.health.bean.baseinfo.result.PublicQuestionResult;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 公共问答详情：问题和它的回答，可回复文字、图片、语音；read 为 true 时只看不回复
 */
@EActivity(R.layout.activity_question_chat)
public class PublicQuestionChatActivity extends BaseActivity implements QuestionsInputView.OnQuestionsInputListener {

	@ViewById(R.id.question_title)
	TextView titleView;
	@ViewById(R.id.chat_list)
	PullToRefreshListView chatListView;
	@ViewById(R.id.input_view)
	QuestionsInputView inputView;

	@Extra
	String questionId;
	@Extra
	boolean read;

	private List<PublicAnswer> answerList = new ArrayList<PublicAnswer>();
	private AnswerAdapter adapter = new AnswerAdapter();
	private MediaPlayer player;

	@AfterViews
	void init() {
		actionBar.setTitle("问答详情");
		if (read)
			inputView.setVisibility(View.GONE);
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

	/** 按 questionId 查询，data 里只有这一个问题，问题的 data 是它的回答 */
	private void load() {
		HttpClient.get(this, Const.LOAD_QUESTION, new RequestParams("questionId", questionId),
				new HttpClient.HttpClientHandler(this) {
					@Override
					public void onSuccess(String content) {
						PublicQuestionResult result = JsonUtil.jsonObjToJava(content, PublicQuestionResult.class);
						if (result == null)
							return;
						if (result.getResult() == 1 && result.getData() != null && !result.getData().isEmpty()) {
							PublicQuestion question = result.getData().get(0);
							titleView.setText(question.getProblem()
									+ (StringUtil.isEmpty(question.getProblem_desc()) ? "" : "\n" + question.getProblem_desc()));
							titleView.setVisibility(View.VISIBLE);
							answerList = question.getData() != null ? question.getData() : new ArrayList<PublicAnswer>();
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

	private boolean checkLogin() {
		if (!UserUtil.isLogin(this))
			RepeatHttp.intentToLogin(this);
		return UserUtil.isLogin(this);
	}

	/** 先以“发送中”显示在列表末尾，发送结束后重新加载 */
	private void sendAnswer(PublicAnswer answer) {
		answer.setSending(true);
		answer.setAnswer_person_id(UserUtil.getPersonId(this));
		answerList.add(answer);
		adapter.notifyDataSetChanged();
		chatListView.getRefreshableView().setSelection(adapter.getCount() - 1);
		RequestParams params = new RequestParams();
		params.put("questionId", questionId);
		params.put("content", answer.getContent());
		params.put("imgs", answer.getImgs());
		params.put("voice", answer.getVoice());
		HttpClient.post(this, Const.ADD_ANSWER, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				Result result = JsonUtil.jsonObjToJava(content, Result.class);
				if (result != null && result.getResult() != 1)
					showToast(result.getMessage());
			}

			@Override
			public void onFinish() {
				load();
				super.onFinish();
			}
		});
	}

	/** 上传图片或语音，每个文件作为一条回答发送 */
	private void upload(List<String> paths, final boolean isImage) {
		if (paths == null || paths.isEmpty() || !checkLogin())
			return;
		RepeatHttp.upLoadFile(this, paths, isImage, new RepeatHttp.UpLoadHandler() {
			@Override
			public void onSuccess(List<String> imgUrlList) {
				for (String url : imgUrlList) {
					PublicAnswer answer = new PublicAnswer();
					if (isImage)
						answer.setImgs(url);
					else
						answer.setVoice(url);
					sendAnswer(answer);
				}
			}

			@Override
			public void onFail() {
				showToast("上传失败");
			}
		});
	}

	@Override
	public void onTextSend(String text) {
		if (StringUtil.isEmpty(text) || !checkLogin())
			return;
		PublicAnswer answer = new PublicAnswer();
		answer.setContent(text);
		sendAnswer(answer);
	}

	@Override
	public void onVoiceInputStart() {
	}

	@Override
	public void onVoiceInputStop() {
	}

	@Override
	public void onVoiceSend(String path, int length) {
		upload(Arrays.asList(path), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == QuestionsInputView.REQUEST_GALLERY && data != null)
			upload(data.getStringArrayListExtra("image_path"), true);
		else if (requestCode == QuestionsInputView.REQUEST_PHOTO && inputView.getPhotoFile() != null)
			upload(Arrays.asList(inputView.getPhotoFile().getPath()), true);
	}

	private void play(String url) {
		if (player != null)
			player.release();
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
		} catch (IOException e) {
			showToast("播放失败");
		}
	}

	@Override
	protected void onDestroy() {
		if (player != null)
			player.release();
		super.onDestroy();
	}

	private class AnswerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return answerList.size();
		}

		@Override
		public Object getItem(int position) {
			return answerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.chat_item, null);
			final PublicAnswer answer = answerList.get(position);
			// 自己发的在右边
			String me = UserUtil.getPersonId(PublicQuestionChatActivity.this);
			boolean mine = me != null && me.equals(answer.getAnswer_person_id());
			convertView.findViewById(R.id.chat_left_view).setVisibility(mine ? View.GONE : View.VISIBLE);
			convertView.findViewById(R.id.chat_right_view).setVisibility(mine ? View.VISIBLE : View.GONE);
			TextView textView = (TextView) convertView.findViewById(mine ? R.id.chat_right_text : R.id.chat_left_text);
			ImageView imageView = (ImageView) convertView.findViewById(mine ? R.id.chat_right_image : R.id.chat_left_image);
			((TextView) convertView.findViewById(mine ? R.id.chat_right_time : R.id.chat_left_time))
					.setText(answer.isSending() ? "发送中..." : DateUtil.friendly_time(answer.getHandle_time()));
			UIUtils.loadListItemImage(PublicQuestionChatActivity.this, answer.getAnswer_person_photo(),
					(ImageView) convertView.findViewById(mine ? R.id.chat_right_head : R.id.chat_left_head),
					chatListView, R.drawable.default_head);
			PublicAnswer.MsgType type = answer.getMsgType();
			textView.setVisibility(type == PublicAnswer.MsgType.IMAGE ? View.GONE : View.VISIBLE);
			imageView.setVisibility(type == PublicAnswer.MsgType.IMAGE ? View.VISIBLE : View.GONE);
			textView.setOnClickListener(null);
			if (type == PublicAnswer.MsgType.IMAGE) {
				UIUtils.loadListItemImage(PublicQuestionChatActivity.this, answer.getImgs(), imageView, chatListView,
						R.drawable.loading_img);
			} else if (type == PublicAnswer.MsgType.VOICE) {
				textView.setText("[语音] 点击播放");
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						play(answer.getVoice());
					}
				});
			} else {
				textView.setText(answer.getContent());
			}
			return convertView;
		}
	}
}
