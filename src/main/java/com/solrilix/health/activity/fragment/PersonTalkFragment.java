/*
 * Shows one person's talk posts in a list inside a PersonCenterActivity host, fetching them by the
 * host's friend id. init must run first because it stores the host that loadTopicHttp and both
 * adapters read. loadTopic makes one request for page 1, twenty items per page, and parseTopicData
 * copies the results into talkList. setTalkAdapter then attaches TalkAdapter or asks it to redraw.
 * Each row's praise and forward handlers change the shared GroupTalk objects and write the new
 * counts straight into that row's views.
 */
package com.solrilix.health.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.PersonCenterActivity;
import com.solrilix.health.activity.TopicDetailsActivity_;
import com.solrilix.health.bean.baseinfo.GroupTalk;
import com.solrilix.health.bean.baseinfo.result.GroupTalkResult;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.InnerListView;
import com.solrilix.health.widget.NoScrollGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.person_talk_fragment)
public class PersonTalkFragment extends BaseFragment {

	/**
	 * Set in init by casting getActivity(), so the host must be a PersonCenterActivity; it
	 * supplies the friend id and is the context for requests, drawables and image loading.
	 */
	private PersonCenterActivity activity;

	/**
	 * Backs TalkAdapter and is read by the row click handlers; a refresh response clears it and
	 * any other response appends to it.
	 */
	private List<GroupTalk> talkList = new ArrayList<GroupTalk>();

	private int pageIndex = 1;
	@ViewById(R.id.person_talk_list)
	InnerListView topicListView;
	private TalkAdapter adapter;
	/**
	 * Makes loadTopic start a request only once per fragment instance, whatever that request's
	 * outcome.
	 */
	private boolean hasLoadData = false;
	/**
	 * A new bar is built in each request's onStart; onDestroy dismisses the latest one if it is
	 * still showing.
	 */
	private AwaitProgressBar progressBar;
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;

	@AfterViews
	void init() {
		activity = (PersonCenterActivity) getActivity();
		topicListView.pView = activity.getmView();
	}

	/**
	 * Later calls do nothing, because the flag is set right after the first call whether or not
	 * its response arrived or parsed.
	 */
	public void loadTopic() {
		if (!hasLoadData) {
			pageIndex = 1;
			loadTopicHttp(true);
		}
		hasLoadData = true;
	}

	/**
	 * isRefresh is passed to parseTopicData, where it decides between replacing talkList and
	 * appending to it.
	 */
	private void loadTopicHttp(final boolean isRefresh) {
		String id = activity.getFriendId();

		RequestParams params = new RequestParams();
		params.put("friendId", id);
		params.put("pageNo", "" + pageIndex);
		params.put("pageSize", "20");

		HttpClient.get(activity,
				"http://api.service.example/2.0.5/AppService/Service/loadAllTalkByPersonList",
				params, new HttpClient.HttpClientHandler(activity) {
					@Override
					public void onStart() {
						progressBar = new AwaitProgressBar(activity);
						progressBar.setProgressText("努力加载中...");
						progressBar.show();
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						parseTopicData(content, isRefresh);
					}

					@Override
					public void onFinish() {
						progressBar.dismiss();
						super.onFinish();
					}
				});
	}

	/**
	 * Result code 0 shows the server message, 1 loads the data, and any other code or a null parse
	 * leaves talkList as it was; setTalkAdapter runs in every case.
	 */
	private void parseTopicData(String content, boolean isRefresh) {
		GroupTalkResult result = JsonUtil.jsonObjToJava(content,
				GroupTalkResult.class);
		if (result != null) {
			if (result.getResult() == 0) { // 提示
				showToast(result.getMessage());
			} else if (result.getResult() == 1) {

				if (isRefresh) {
					talkList.clear();
				}

				List<GroupTalk> list = result.getData();
				if (list != null) {
					talkList.addAll(list);
				}

			}
		}
		setTalkAdapter();
	}

	/**
	 * The first call creates the adapter and attaches it to the list; later calls only tell the
	 * existing adapter that talkList changed.
	 */
	private void setTalkAdapter() {
		if (adapter == null) {
			adapter = new TalkAdapter();
			topicListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Null when no request ever reached onStart.
		if (progressBar != null) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	private static class ViewHolder {
		LinearLayout itemView;
		TextView name;
		TextView time;
		TextView title;
		TextView content;
		NoScrollGridView gridView;
		TextView comments;
		TextView praise;
		TextView forwarding;
		ImageButton more;
	}

	/**
	 * Reads talkList directly, so every change to that list must be followed by setTalkAdapter or
	 * notifyDataSetChanged.
	 */
	private class TalkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return talkList != null ? talkList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return talkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse the holder stored in the view tag and skip the findViewById
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.my_topic_list_item, null);
				holder.itemView = (LinearLayout) convertView
						.findViewById(R.id.item_view);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.praise = (TextView) convertView.findViewById(R.id.praise);
				holder.forwarding = (TextView) convertView
						.findViewById(R.id.forwarding);
				holder.comments = (TextView) convertView
						.findViewById(R.id.comments);
				holder.gridView = (NoScrollGridView) convertView
						.findViewById(R.id.image_gridView);
				holder.more = (ImageButton) convertView.findViewById(R.id.more);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final GroupTalk groupTalk = talkList.get(position);

			holder.more.setVisibility(View.GONE);
			holder.name.setText(groupTalk.getCommunity_name());
			holder.time.setText(DateUtil
					.friendly_time(groupTalk.getAdd_date()));
			holder.title.setText(groupTalk.getTitle());
			holder.content.setText(groupTalk.getTcontent());

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("talk", groupTalk);
					intentTo(TopicDetailsActivity_.class, bundle);
				}
			});

			// 添加图片
			holder.gridView.setVisibility(View.GONE);
			// A null or empty image list hides the grid; otherwise each bind gets a new
			// ImageGridViewAdapter, so a recycled row does not keep the previous item's images.
			List<String> images = groupTalk.getImg_list();
			if (images == null || images.size() == 0) {
				holder.gridView.setVisibility(View.GONE);
			} else {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setAdapter(new ImageGridViewAdapter(images,
						topicListView));
			}
			// 点赞
			holder.praise.setText(StringUtil.getUnitNum(groupTalk
					.getPraise_count()));
			holder.forwarding.setText(StringUtil.getUnitNum(groupTalk
					.getForward_count()));
			holder.comments.setText(StringUtil.getUnitNum(groupTalk
					.getTalk_count()));
			// Enabled state and icon are reset first because a recycled row may still show the
			// disabled state of an item praised earlier.
			holder.praise.setEnabled(true);
			holder.praise.setCompoundDrawables(
					UIUtils.getDrawable(activity, R.drawable.praise), null,
					null, null);
			if (!groupTalk.isAllow_praise()) {
				holder.praise.setEnabled(false);
				holder.praise.setCompoundDrawables(
						UIUtils.getDrawable(activity,
								R.drawable.circle_praise_select), null, null,
						null);
			}

			// The click listeners use this final copy to update the row they were created for.
			final ViewHolder itemHolder = holder;
			holder.praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点赞后更新当前item的点赞数目
					RepeatHttp.praise(activity, groupTalk.getTalk_id(),
							RepeatHttp.PraiseType.PRAISE_TOPIC, null);
					// The count changes at once without waiting for the server, since the request
					// has no handler; for example "12" becomes 13. The new value is shown as plain
					// text, not through getUnitNum, and allow_praise "false" makes later binds
					// draw the row disabled.
					int num = Integer.parseInt(groupTalk.getPraise_count()) + 1;
					groupTalk.setPraise_count(num + "");
					groupTalk.setAllow_praise("false");// 已经点过赞了，不允许再点赞了
					talkList.set(position, groupTalk);

					itemHolder.praise.setText(num + "");
					itemHolder.praise.setEnabled(false);
					itemHolder.praise.setCompoundDrawables(UIUtils.getDrawable(
							activity, R.drawable.circle_praise_select), null,
							null, null);
				}
			});

			// 转发
			holder.forwarding.setTag(groupTalk);
			holder.forwarding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RepeatHttp.forward(activity, groupTalk.getTalk_id(),
							new RepeatHttp.RepeatHttpHandler() {
								@Override
								public void onSuccess() {
									int num = Integer.parseInt(groupTalk
											.getForward_count()) + 1;
									groupTalk.setForward_count(num + "");
									int index = talkList.indexOf(groupTalk);
									if (index >= 0) {
										talkList.set(index, groupTalk);
									}
									// The row may be rebound to another item before the server
									// replies, so its text changes only if its forwarding tag
									// still holds this talk; the count in the GroupTalk itself is
									// updated either way.
									if (itemHolder.forwarding.getTag() == groupTalk) {
										itemHolder.forwarding.setText(num + "");
									}
								}

								@Override
								public void onFail() {
								}
							});
				}
			});

			holder.comments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("talk", groupTalk);
					intentTo(TopicDetailsActivity_.class, bundle);
				}
			});
			return convertView;
		}
	}

	private static class GridViewHolder {
		ImageView imageView;
	}

	/**
	 * Supplies the thumbnails for one talk row; listView is passed through to
	 * UIUtils.loadListItemImage.
	 */
	private class ImageGridViewAdapter extends BaseAdapter {
		private List<String> imageUrlList;
		private ListView listView;

		public ImageGridViewAdapter(List<String> imageUrlList, ListView listView) {
			this.imageUrlList = imageUrlList;
			this.listView = listView;
		}

		@Override
		public int getCount() {
			int size = 0;
			if (imageUrlList != null) {
				// Caps the grid at three cells: five URLs give 3, two give 2, and a null list
				// gives 0.
				size = imageUrlList.size() > 3 ? 3 : imageUrlList.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return imageUrlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GridViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.image_item, null);
				holder = new GridViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			String url = imageUrlList.get(position);
			String suffix = StringUtil.getSuffixName(url);
			// Builds the thumbnail URL by adding "_72x72." and the suffix to the full URL; if
			// getSuffixName returns "jpg", "a.jpg" becomes "a.jpg_72x72.jpg".
			url += "_72x72." + suffix;
			UIUtils.loadListItemImage(activity, url, holder.imageView,
					listView, R.drawable.loading_img);

			return convertView;
		}
	}

}
