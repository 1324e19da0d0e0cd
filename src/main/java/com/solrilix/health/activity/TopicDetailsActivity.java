package com.solrilix.health.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solrilix.health.R;
import com.solrilix.health.activity.util.BottomMenuUtil;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.GroupTalk;
import com.solrilix.health.bean.baseinfo.ImageFile;
import com.solrilix.health.bean.baseinfo.Response;
import com.solrilix.health.bean.baseinfo.result.GroupTalkResult;
import com.solrilix.health.bean.baseinfo.result.ResponseResult;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.EmojiConversionUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.solrilix.health.widget.CircularImage;
import com.solrilix.health.widget.NoScrollGridView;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * 话题详情：话题、回评列表、评论，点赞、转发、分享、举报
 */
@EActivity(R.layout.activity_topic_details)
public class TopicDetailsActivity extends BaseActivity {

	@Extra
	GroupTalk talk;

	@Extra
	String talkId;// 没有talk时按id加载

	@ViewById(R.id.topic_reply_list)
	PullToRefreshListView refreshListView;

	@ViewById(R.id.comment_edit)
	EditText commentEdit;

	@StringArrayRes(R.array.group_colors)
	String[] colors;

	@DimensionPixelSizeRes(R.dimen.emoji_size)
	int emoji_size;

	private TalkView talkView;

	private List<Response> replyList = new ArrayList<Response>();

	private ReplyAdapter adapter = new ReplyAdapter();

	private int pageIndex = 1;

	private boolean hasMoreData = false;

	@AfterViews
	void init() {
		actionBar.setTitle("话题详情");
		// 话题卡片作为列表头，详情里显示全文和全部图片
		View header = getLayoutInflater().inflate(R.layout.group_topic_list_item, null);
		talkView = new TalkView(this, header);
		talkView.content.setMaxLines(Integer.MAX_VALUE);
		talkView.commentsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtils.showInputMethod(TopicDetailsActivity.this, commentEdit);
			}
		});
		ListView listView = refreshListView.getRefreshableView();
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getReplies(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getReplies(false);
			}
		});
		if (talk != null) {
			talkId = talk.getTalk_id();
			talkView.bind(talk, colors[0], emoji_size, Integer.MAX_VALUE);
		} else {
			loadTalk();
		}
		refreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.getItem(0).setTitle("举报").setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.more) {
			report();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 按id加载话题
	 */
	private void loadTalk() {
		RequestParams params = new RequestParams();
		params.put("talkId", talkId);
		HttpClient.get(this, Const.LOAD_COMMUNITY_COMMENT, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				GroupTalkResult result = JsonUtil.jsonObjToJava(content, GroupTalkResult.class);
				if (result == null)
					return;
				if (result.getResult() == 1 && result.getData() != null && result.getData().size() > 0) {
					talk = result.getData().get(0);
					talkView.bind(talk, colors[0], emoji_size, Integer.MAX_VALUE);
				} else {
					showToast(result.getMessage());
				}
			}
		});
	}

	/**
	 * 回评列表，下拉刷新、上拉加载下一页
	 */
	private void getReplies(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("talkId", talkId);
		params.put("pageNo", (isRefresh ? 1 : pageIndex) + "");
		params.put("pageSize", Const.PAGE_SIZE + "");
		HttpClient.get(this, Const.LOAD_ALL_TALK_RESPONSE, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				ResponseResult result = JsonUtil.jsonObjToJava(content, ResponseResult.class);
				if (result == null)
					return;
				if (result.getResult() != 1) {
					showToast(result.getMessage());
					return;
				}
				pageIndex = isRefresh ? 2 : pageIndex + 1;
				if (isRefresh)
					replyList.clear();
				List<Response> list = result.getData();
				if (list != null)
					replyList.addAll(list);
				hasMoreData = list != null && list.size() >= Const.PAGE_SIZE;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				refreshListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}

	@Click(R.id.comment_send)
	void commentSend() {
		if (!UserUtil.isLogin(this)) {
			RepeatHttp.intentToLogin(this);
			return;
		}
		String text = commentEdit.getText().toString().trim();
		if (text.length() == 0) {
			showToast("请输入评论内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("talkId", talkId);
		params.put("content", text);
		HttpClient.post(this, Const.ADD_RESPONSE, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				Result result = JsonUtil.jsonObjToJava(content, Result.class);
				if (result == null)
					return;
				if (result.getResult() != 1) {
					showToast(result.getMessage());
					return;
				}
				showToast("评论成功");
				commentEdit.setText("");
				UIUtils.hideInputMethod(TopicDetailsActivity.this, commentEdit);
				if (talk != null) {
					talk.setTalk_count(StringUtil.stringToNum(talk.getTalk_count()) + 1 + "");
					talkView.bindCounts();
				}
				refreshListView.doPullRefreshing(true, 0);
			}
		});
	}

	/**
	 * 举报话题，填写原因
	 */
	private void report() {
		if (!UserUtil.isLogin(this)) {
			RepeatHttp.intentToLogin(this);
			return;
		}
		final EditText reason = new EditText(this);
		reason.setHint("举报原因");
		new AlertDialog.Builder(this).setTitle("举报").setView(reason).setNegativeButton("取消", null)
				.setPositiveButton("举报", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RepeatHttp.accusation(TopicDetailsActivity.this, talkId, reason.getText().toString().trim(),
								"talk", new RepeatHttp.RepeatHttpHandler() {
									@Override
									public void onSuccess() {
										showToast("举报成功");
									}

									@Override
									public void onFail() {
									}
								});
					}
				}).show();
	}

	/**
	 * 回评列表的适配器，可给回评点赞
	 */
	private class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return replyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.topic_reply_item, parent, false);
			final Response response = replyList.get(position);
			UIUtils.loadImage(TopicDetailsActivity.this, response.getPhoto_url(),
					(ImageView) convertView.findViewById(R.id.reply_head), R.drawable.default_head);
			((TextView) convertView.findViewById(R.id.reply_name)).setText(response.getPnick_name());
			((TextView) convertView.findViewById(R.id.reply_time)).setText(DateUtil.friendly_time(response.getRes_time()));
			((TextView) convertView.findViewById(R.id.reply_content)).setText(EmojiConversionUtil.getInstace()
					.getExpressionString(TopicDetailsActivity.this, response.getRes_content(), emoji_size));
			TextView praise = (TextView) convertView.findViewById(R.id.reply_praise);
			praise.setText(StringUtil.getUnitNum(response.getPraise_count()));
			praise.setEnabled(response.isAllow_praise());
			UIUtils.setTextLeftDrawable(praise, UIUtils.getDrawable(TopicDetailsActivity.this,
					response.isAllow_praise() ? R.drawable.cir_zhan : R.drawable.cir_zhan_a));
			praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RepeatHttp.praise(TopicDetailsActivity.this, response.getResponse_id(),
							RepeatHttp.PraiseType.PRAISE_COMMENT, new RepeatHttp.RepeatHttpHandler() {
								@Override
								public void onSuccess() {
									response.setPraise_count(StringUtil.stringToNum(response.getPraise_count()) + 1 + "");
									response.setAllow_praise(false);
									notifyDataSetChanged();
								}

								@Override
								public void onFail() {
								}
							});
				}
			});
			return convertView;
		}
	}

	/**
	 * 话题卡片（group_topic_list_item），圈子页的列表行和本页的头部共用；卡片上可分享、点赞、转发
	 */
	static class TalkView implements View.OnClickListener {
		final Activity activity;
		final View itemView, commentsView;
		final LinearLayout userLayout;
		final CircularImage head;
		final TextView userName, userTime, groupName, groupTime, title, content, imageNum, share, praise, forwarding, comments;
		final NoScrollGridView gridView;
		GroupTalk talk;

		TalkView(Activity activity, View view) {
			this.activity = activity;
			itemView = view.findViewById(R.id.item_view);
			commentsView = view.findViewById(R.id.comments_view);
			userLayout = (LinearLayout) view.findViewById(R.id.topic_user_layout);
			head = (CircularImage) view.findViewById(R.id.head);
			userName = (TextView) view.findViewById(R.id.user_name);
			userTime = (TextView) view.findViewById(R.id.user_time);
			groupName = (TextView) view.findViewById(R.id.group_name);
			groupTime = (TextView) view.findViewById(R.id.group_time);
			title = (TextView) view.findViewById(R.id.title);
			content = (TextView) view.findViewById(R.id.content);
			imageNum = (TextView) view.findViewById(R.id.image_num);
			share = (TextView) view.findViewById(R.id.share);
			praise = (TextView) view.findViewById(R.id.praise);
			forwarding = (TextView) view.findViewById(R.id.forwarding);
			comments = (TextView) view.findViewById(R.id.comments);
			gridView = (NoScrollGridView) view.findViewById(R.id.topic_image_gridView);
			view.findViewById(R.id.share_view).setOnClickListener(this);
			view.findViewById(R.id.praise_view).setOnClickListener(this);
			view.findViewById(R.id.forwarding_view).setOnClickListener(this);
			view.setTag(this);
		}

		/**
		 * @param maxImages 最多显示的缩略图数，超出时显示总张数
		 */
		void bind(GroupTalk talk, String color, int emojiSize, int maxImages) {
			this.talk = talk;
			userLayout.setBackgroundColor(Color.parseColor(color));
			UIUtils.loadImage(activity, talk.getPhoto(), head, R.drawable.default_head);
			userName.setText(talk.getPnick_name());
			userTime.setVisibility(View.GONE);
			groupName.setText("来自" + talk.getCommunity_name());
			groupTime.setText(DateUtil.friendly_time(talk.getAdd_date()));
			title.setText(talk.getTitle());
			content.setText(EmojiConversionUtil.getInstace().getExpressionString(activity, talk.getTcontent(), emojiSize));
			List<String> images = talk.getImg_list();
			int count = images == null ? 0 : images.size();
			gridView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
			gridView.setAdapter(new ImageAdapter(activity, images, maxImages));
			imageNum.setVisibility(count > maxImages ? View.VISIBLE : View.GONE);
			imageNum.setText("共" + count + "张");
			bindCounts();
		}

		void bindCounts() {
			share.setText("分享 " + StringUtil.getUnitNum(talk.getShare_count()));
			praise.setText(StringUtil.getUnitNum(talk.getPraise_count()));
			forwarding.setText(StringUtil.getUnitNum(talk.getForward_count()));
			comments.setText("评论 " + StringUtil.getUnitNum(talk.getTalk_count()));
			UIUtils.setTextLeftDrawable(praise,
					UIUtils.getDrawable(activity, talk.isAllow_praise() ? R.drawable.cir_zhan : R.drawable.cir_zhan_a));
			UIUtils.setTextLeftDrawable(forwarding, UIUtils.getDrawable(activity,
					talk.isAllow_forward() ? R.drawable.cir_zhuanfa : R.drawable.cir_zhuanfa_h));
		}

		@Override
		public void onClick(View v) {
			final GroupTalk t = talk;
			if (t == null)
				return;
			switch (v.getId()) {
				case R.id.share_view:
					List<String> images = t.getImg_list();
					BottomMenuUtil menuUtil = new BottomMenuUtil(activity, activity.getWindow());
					menuUtil.setGroupTalk(t);
					menuUtil.setShareContent(t.getTcontent());
					menuUtil.setShareTitle(t.getTitle());
					menuUtil.setShareUrl(t.getShare_url());
					menuUtil.setShareImageUrl(images == null || images.size() == 0 ? null : images.get(0));
					menuUtil.getBottomMenu().showPopupBottom();
					break;
				case R.id.praise_view:
					if (!t.isAllow_praise())
						return;
					RepeatHttp.praise(activity, t.getTalk_id(), RepeatHttp.PraiseType.PRAISE_TOPIC, new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							t.setPraise_count(StringUtil.stringToNum(t.getPraise_count()) + 1 + "");
							t.setAllow_praise("false");
							// 行可能已被复用给别的话题
							if (talk == t)
								bindCounts();
						}

						@Override
						public void onFail() {
						}
					});
					break;
				case R.id.forwarding_view:
					if (!t.isAllow_forward())
						return;
					RepeatHttp.forward(activity, t.getTalk_id(), new RepeatHttp.RepeatHttpHandler() {
						@Override
						public void onSuccess() {
							t.setForward_count(StringUtil.stringToNum(t.getForward_count()) + 1 + "");
							t.setAllow_forward("false");
							if (talk == t)
								bindCounts();
						}

						@Override
						public void onFail() {
						}
					});
					break;
			}
		}
	}

	/**
	 * 话题图片的缩略图，点击进入大图浏览
	 */
	static class ImageAdapter extends BaseAdapter {
		private final Activity activity;
		private final List<String> urls;
		private final int max;

		ImageAdapter(Activity activity, List<String> urls, int max) {
			this.activity = activity;
			this.urls = urls;
			this.max = max;
		}

		@Override
		public int getCount() {
			return urls == null ? 0 : Math.min(urls.size(), max);
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = activity.getLayoutInflater().inflate(R.layout.image_item, parent, false);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			String url = urls.get(position);
			UIUtils.loadImage(activity, url + Const.THUMB_ADD_STRING + StringUtil.getSuffixName(url), image,
					R.drawable.loading_img);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<ImageFile> files = new ArrayList<ImageFile>();
					for (String uri : urls) {
						ImageFile file = new ImageFile();
						file.setUri(uri);
						file.setNetFile(true);
						files.add(file);
					}
					Intent intent = new Intent(activity, ImageBrowseActivity_.class);
					intent.putExtra("imageList", (Serializable) files);
					intent.putExtra("select", position);
					activity.startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
