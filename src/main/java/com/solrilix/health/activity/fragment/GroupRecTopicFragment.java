/*
 * Shows a pull-to-refresh list of recommended community topics, filled first from a locally cached
 * copy and then from paged server requests. init registers the refresh listener and loads the
 * cache, and the public getRecTopic() starts a pull-down refresh only on its first call.
 * getRecTopic(boolean) asks for a page of 20 topics, and parseTopicData merges the reply into the
 * shared talkList, rewrites the cache and sets hasMoreData, which onFinish uses to turn scroll
 * loading on or off. TalkAdapter draws each topic from talkList, with a nested
 * ImageGridViewAdapter for up to three thumbnails, and its click handlers open other screens or
 * send praise and forward requests that update the same GroupTalk objects in place.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.activity.ImageBrowseActivity_;
import com.solrilix.health.activity.PersonCenterActivity_;
import com.solrilix.health.activity.TopicDetailsActivity_;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity_;
import com.solrilix.health.activity.util.BottomMenuUtil;
import com.solrilix.health.bean.baseinfo.GroupTalk;
import com.solrilix.health.bean.baseinfo.ImageFile;
import com.solrilix.health.bean.baseinfo.result.GroupTalkResult;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.EmojiConversionUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.fragment_rec_group_topic)
public class GroupRecTopicFragment extends BaseFragment{

    /**
     * Injected before init runs, so it can be used there; its inner ListView is the one that holds
     * the topic adapter.
     */
    @ViewById(R.id.rec_topic_list)
    PullToRefreshListView mRefreshListView;

    /**
     * Pixel size given to the emoji conversion when the topic body text is built in
     * TalkAdapter.getView.
     */
    @DimensionPixelSizeRes(R.dimen.emoji_size)
    int emoji_size;

    /**
     * Background colours for the user header, picked in turn by row position; the array must not
     * be empty and each entry must be a string Color.parseColor accepts.
     */
    @StringArrayRes(R.array.group_colors)
    protected String[] colors;

    private ListView mListView;

    private TalkAdapter adapter;

    /**
     * List shared by the whole fragment: getCache replaces it, parseTopicData clears or extends
     * it, TalkAdapter reads it by position, and the praise and forward callbacks look up topics in
     * it.
     */
    private List<GroupTalk> talkList = new ArrayList<GroupTalk>();

    private Activity activity;

    /**
     * Page number for the next pull-up. Starting at 1, a pull-down fetches page 1 and sets it to
     * 2, a pull-up then fetches page 2 and sets it to 3, and so on.
     */
    private int pageIndex = 1;

    /**
     * True only when the last successful page held at least 20 topics; onFinish copies it into the
     * list's scroll-loading switch.
     */
    private boolean hasMoreData = false;

    /**
     * Once set, the public getRecTopic() does nothing, so the automatic first refresh runs at most
     * once.
     */
    private boolean hasLoadData = false;

    private static final String TAG = "GroupRecTopicFragment";

    /**
     * Request code passed to startActivityForResult whenever a topic's detail screen is opened.
     */
    private static final int REQUEST_DETAIL = 1;

    @AfterViews
    protected void init() {
        mRefreshListView.setTag(TAG);
        mListView = mRefreshListView.getRefreshableView();
        activity = getActivity();

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh requests page 1, and a successful response replaces the list instead of
                // appending to it.
                getRecTopic(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getRecTopic(false);
            }
        });
        // Fills the list from the cache at once, before any network reply.
        getCache();
    }

    /**
     * Public trigger for the first load. It starts a pull-down refresh on the list, which reaches
     * getRecTopic(true) through the listener set in init.
     */
    public void getRecTopic() {
        if(!hasLoadData)
            mRefreshListView.doPullRefreshing(true, 500);
        // Set even when the refresh was already started before, so each later call is a no-op.
        hasLoadData = true;
    }

    /**
     * 获取本地缓存内容
     */
    private void getCache() {
        // The cache key is the list endpoint with "isRecommend" appended; parseTopicData writes
        // under the same key, and the two strings must match for the cache to be found.
        String content = recoverCache("http://api.health.example/2.0.5/AppService/Service/loadCommunityCommentListisRecommend");
        talkList = JsonUtil.jsonArrayToJava(content, new TypeToken<List<GroupTalk>>(){}.getType());
        // A null parse result becomes an empty list, so the adapter and the later clear and addAll
        // calls always have a list to use.
        if(talkList == null)
            talkList = new ArrayList<>();
        // The adapter reads the talkList field through the outer instance, so it sees the list
        // that was just assigned.
        setTalkAdapter();
    }

    /**
     * 获取推荐话题的列表
     * @param isRefresh
     */
    private void getRecTopic(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("isRecommend", "true");
        // A refresh always asks for page 1; a pull-up asks for the page held in pageIndex.
        params.put("pageNo", (isRefresh ? 1 : pageIndex) + "");
        // Page size of 20, the same figure parseTopicData compares against to decide whether more
        // pages may exist.
        params.put("pageSize", "20");
        params.put("filterHtml", "true");
        HttpClient.get(activity, "http://api.health.example/2.0.5/AppService/Service/loadCommunityCommentList", params, new HttpClient.HttpClientHandler(activity){
            @Override
            public void onSuccess(String content) {
                // The raw response body is passed on; all parsing and list changes happen in
                // parseTopicData.
                parseTopicData(content, isRefresh);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both completion calls are made no matter which gesture started the request, so
                // whichever indicator is showing gets stopped.
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                // If the request did not reach a successful parse, hasMoreData keeps its previous
                // value.
                mRefreshListView.setScrollLoadEnabled(hasMoreData);
            }
        });
    }

    /**
     * 对论坛推荐话题的json数据进行解析
     * @param content
     * @param isRefresh
     */
    private void parseTopicData(String content, boolean isRefresh) {
        // Parsed into a GroupTalkResult, whose result code chooses the branch below.
        GroupTalkResult result = JsonUtil.jsonObjToJava(content, GroupTalkResult.class);

        // 返回结果不为空
        if(result != null) {
            // 出错，提示相应的错误提示
            if(result.getResult() == 0) {
                // Result 0 shows the server message and leaves talkList and pageIndex unchanged;
                // any code other than 0 or 1 changes nothing either.
                showToast(result.getMessage());
            }

            // 正常，处理消息
            else if(result.getResult() == 1) {
                // The page counter advances before the list is cleared; after a pull-down it is 2,
                // so the next pull-up asks for page 2.
                pageIndex = isRefresh ? 2 : pageIndex + 1;
                // 如果是刷新则先清空列表消息
                if(isRefresh) {
                    talkList.clear();
                }

                // After this step the whole accumulated talkList is written to the cache, not only
                // this page. After three full pages the cache holds 60 topics; after a refresh it
                // holds just the new first page.
                List<GroupTalk> list = result.getData();
                if(list != null) {
                    // A null data field adds nothing, so a refresh with no data leaves the list
                    // empty.
                    talkList.addAll(list);
                }

                // 将结果添加到缓存
                addCache("http://api.health.example/2.0.5/AppService/Service/loadCommunityCommentListisRecommend", talkList);

                // 判断是否还有多长数据
                if(list != null && list.size() >= 20) {
                    // For example, a page of 20 sets this to true and a page of 7 sets it to
                    // false. A last page of exactly 20 leads to one more pull-up, whose shorter or
                    // empty page then sets it to false.
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
            }
        }
        // Runs on every path, including a null result or an error code, so the list always redraws
        // from talkList.
        setTalkAdapter();
    }

    /**
     * 设置话题适配器
     */
    private void setTalkAdapter() {
        // The first call creates the adapter and attaches it; later calls only ask it to redraw
        // from the current talkList.
        if(adapter == null) {
            adapter = new TalkAdapter();
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取List<String>的图片的List<ImageFile>的格式
     */
    private List<ImageFile> getImageFile(List<String> list, boolean isNetFile) {
        // Wraps each URL in an ImageFile in the same order, so an index into the URL list also
        // points at the matching ImageFile; the list must be non-null.
        List<ImageFile> imageFiles = new ArrayList<ImageFile>();
        for(int i=0; i< list.size(); i++) {
            ImageFile recordFile = new ImageFile();
            recordFile.setUri(list.get(i));
            recordFile.setNetFile(isNetFile);
            imageFiles.add(recordFile);
        }
        return imageFiles;
    }

    /**
     * GridView的适配器
     */
    private class ImageGridViewAdapter extends BaseAdapter {

        /**
         * The full image list of one topic, used for both the thumbnails and the image browser.
         */
        private List<String> imageUrlList;

        /**
         * Passed through to the image loader together with each thumbnail view.
         */
        private PullToRefreshListView listView;

        public ImageGridViewAdapter(List<String> imageUrlList, PullToRefreshListView listView) {
            this.imageUrlList = imageUrlList;
            this.listView = listView;
        }

        @Override
        public int getCount() {
            // At most three cells are shown; for example, 5 images give 3 cells, and the row's
            // image-count label shows the total of 5.
            return imageUrlList != null ? (imageUrlList.size() > 3 ? 3 : imageUrlList.size()) : 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if(convertView == null) {
                // Cells are inflated only when there is no view to reuse; a reused cell keeps its
                // holder in the tag.
                convertView = getLayoutInflater().inflate(R.layout.image_item, null);
                holder = new GridViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            String url = imageUrlList.get(position);
            String suffix = StringUtil.getSuffixName(url);
            // With s being the value StringUtil.getSuffixName returns for the URL, the request
            // becomes the original URL followed by "_72x72." and s.
            url = url + "_72x72." + suffix;
            UIUtils.loadListItemImage(activity, url, holder.imageView, listView, R.drawable.loading_img);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // 将List<String>转成List<ImageFile>
                    bundle.putSerializable("imageList", (Serializable)getImageFile(imageUrlList, true));
                    bundle.putInt("select", position);
                    intentTo(ImageBrowseActivity_.class, bundle);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the cell's image view so reused grid cells skip findViewById.
     */
    private static class GridViewHolder {

        ImageView imageView;

    }

    /**
     * ListView的适配器
     */
    private class TalkAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Guards against a null list, although getCache already replaces a null list with an
            // empty one.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused, so every view state set below must be set on each call, or a row
            // would keep values from the topic it showed before.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.group_topic_list_item, null);

                holder.itemView = (LinearLayout) convertView.findViewById(R.id.item_view);
                holder.userLayout = (LinearLayout) convertView.findViewById(R.id.topic_user_layout);
                holder.head = (CircularImage) convertView.findViewById(R.id.head);
                holder.imageNum = (TextView) convertView.findViewById(R.id.image_num);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.userTime = (TextView) convertView.findViewById(R.id.user_time);
                holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
                holder.groupTime = (TextView) convertView.findViewById(R.id.group_time);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.share = (TextView) convertView.findViewById(R.id.share);
                holder.praise = (TextView) convertView.findViewById(R.id.praise);
                holder.forwarding = (TextView) convertView.findViewById(R.id.forwarding);
                holder.comments = (TextView) convertView.findViewById(R.id.comments);
                holder.shareView = (LinearLayout) convertView.findViewById(R.id.share_view);
                holder.praiseView = (LinearLayout) convertView.findViewById(R.id.praise_view);
                holder.forwardingView = (LinearLayout) convertView.findViewById(R.id.forwarding_view);
                holder.commentsView = (LinearLayout) convertView.findViewById(R.id.comments_view);
                holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.topic_image_gridView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GroupTalk groupTalk = talkList.get(position);

            // Colours repeat by position; with 4 colours, position 5 uses index 1.
            holder.userLayout.setBackgroundColor(Color.parseColor(colors[position % colors.length]));

            holder.userName.setText(groupTalk.getPnick_name());
            // The time next to the user name is always hidden; the topic time is shown in
            // groupTime instead.
            holder.userTime.setVisibility(View.GONE);

            holder.groupName.setText("来自" + groupTalk.getCommunity_name());

            holder.groupTime.setText(DateUtil.friendly_time(groupTalk.getAdd_date()));
            holder.title.setText(groupTalk.getTitle());
            holder.content.setText(EmojiConversionUtil.getInstace().getExpressionString(activity, groupTalk.getTcontent(), emoji_size));

            // Resets the avatar to the default before loading, so a reused row does not show the
            // previous user's picture while the new one loads.
            holder.head.setImageResource(R.drawable.default_head);
            String url = groupTalk.getPhoto();
            UIUtils.loadListItemImage(activity, url, holder.head, mRefreshListView, R.drawable.default_head);
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // User type 0 opens the person centre by friendId. Any other type opens the
                    // organization detail by its id.
                    if(groupTalk.getUser_type() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("friendId", groupTalk.getPerson_id());
                        intentTo(PersonCenterActivity_.class, bundle);
                    } else {
                        OrganizationDetailsActivity_.intent(activity).extra("organizationId", groupTalk.getPerson_id()).start();
                    }
                }
            });
            // Tapping the user name does the same as tapping the avatar.
            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(groupTalk.getUser_type() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("friendId", groupTalk.getPerson_id());
                        intentTo(PersonCenterActivity_.class, bundle);
                    } else {
                        OrganizationDetailsActivity_.intent(activity).extra("organizationId", groupTalk.getPerson_id()).start();
                    }
                }
            });
            // Opens the detail screen with the topic and its row position, the same as the
            // comments button further down.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("talk", groupTalk);
                    bundle.putInt("position", position);
                    Intent intent = new Intent(activity, TopicDetailsActivity_.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            });

            final List<String> images = groupTalk.getImg_list();
            // Both views are hidden first and then shown again only when the topic has images.
            holder.gridView.setVisibility(View.GONE);
            holder.imageNum.setVisibility(View.GONE);
            if(images == null || images.size() == 0) {
                holder.gridView.setVisibility(View.GONE);
                holder.imageNum.setVisibility(View.GONE);
            } else {
                holder.gridView.setVisibility(View.VISIBLE);
                // More than three images shows a count label; for example, 5 images show "共5张"
                // while the grid shows 3.
                if(images.size() > 3) {
                    holder.imageNum.setVisibility(View.VISIBLE);
                    holder.imageNum.setText("共" + images.size() + "张");
                } else {
                    holder.imageNum.setVisibility(View.GONE);
                    holder.imageNum.setText("");
                }
                // Each bind gets a fresh grid adapter for this topic's list.
                holder.gridView.setAdapter(new ImageGridViewAdapter(images, mRefreshListView));
            }

            // Counts are kept as strings on GroupTalk and formatted for display by
            // StringUtil.getUnitNum.
            holder.praise.setText(StringUtil.getUnitNum(groupTalk.getPraise_count()));
            holder.forwarding.setText(StringUtil.getUnitNum(groupTalk.getForward_count()));
            holder.comments.setText(StringUtil.getUnitNum(groupTalk.getTalk_count()));
            holder.share.setText(StringUtil.getUnitNum(groupTalk.getShare_count()));

            // Re-enabled with the normal icon first, because a reused row may have been disabled
            // for an earlier topic.
            holder.praiseView.setEnabled(true);
            holder.praise.setCompoundDrawables(UIUtils.getDrawable(activity, R.drawable.cir_zhan), null, null, null);

            // Topics that do not allow praise get a disabled button and the other icon; forward
            // below follows the same rule.
            if(groupTalk.isAllow_praise() == false) {
                holder.praiseView.setEnabled(false);
                holder.praise.setCompoundDrawables(UIUtils.getDrawable(activity, R.drawable.cir_zhan_a), null, null, null);
            }

            holder.forwardingView.setEnabled(true);
            holder.forwarding.setCompoundDrawables(UIUtils.getDrawable(activity, R.drawable.cir_zhuanfa), null, null, null);
            if(groupTalk.isAllow_forward() == false) {
                holder.forwardingView.setEnabled(false);
                holder.forwarding.setCompoundDrawables(UIUtils.getDrawable(activity, R.drawable.cir_zhuanfa_h), null, null, null);
            }

            // Opens a bottom share menu filled from this topic, with the first image as the share
            // image, or null when there are none.
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomMenuUtil menuUtil = new BottomMenuUtil(activity, activity.getWindow());
                    menuUtil.setGroupTalk(groupTalk);
                    menuUtil.setShareContent(groupTalk.getTcontent());
                    menuUtil.setShareTitle(groupTalk.getTitle());
                    menuUtil.setShareUrl(groupTalk.getShare_url());
                    menuUtil.setShareImageUrl(images == null || images.size() == 0 ? null : images.get(0));
                    menuUtil.getBottomMenu().showPopupBottom();
                }
            });

            // The holder is copied into a final local so the network callbacks can reach it. Each
            // button's tag is set to the topic bound now, so a callback can tell whether the row
            // still shows that topic.
            final ViewHolder holder1 = holder;
            holder.praiseView.setTag(groupTalk);
            holder.forwardingView.setTag(groupTalk);

            holder.praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RepeatHttp.praise(activity, groupTalk.getTalk_id(), RepeatHttp.PraiseType.PRAISE_TOPIC,
                            new RepeatHttp.RepeatHttpHandler() {
                                @Override
                                public void onSuccess() {
                                    // The stored count string must be a plain integer, or parseInt
                                    // throws. For example, "12" becomes 13, which is stored back
                                    // as "13", and praise is then switched off for this topic.
                                    int num = Integer.parseInt(groupTalk.getPraise_count()) + 1;
                                    groupTalk.setPraise_count(num + "");
                                    groupTalk.setAllow_praise("false");
                                    int index = talkList.indexOf(groupTalk);
                                    if(index >= 0) {
                                        talkList.set(index, groupTalk);
                                    }
                                    // Identity check on the tag: if the row has since been reused
                                    // for another topic, its views are left alone, and the updated
                                    // GroupTalk shows the new count the next time it is bound.
                                    if(holder1.praiseView.getTag() == groupTalk) {
                                        holder1.praise.setText(num + "");

                                        holder1.praiseView.setEnabled(false);
                                        holder1.praise.setCompoundDrawables(UIUtils.getDrawable(activity, R.drawable.cir_zhan_a), null, null, null);
                                    }
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                }
            });

            holder.forwardingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RepeatHttp.forward(activity, groupTalk.getTalk_id(), new RepeatHttp.RepeatHttpHandler() {
                        @Override
                        public void onSuccess() {
                            // Same steps as praise: the forward count string is raised by one and
                            // stored back, and forwarding is switched off for this topic.
                            int num = Integer.parseInt(groupTalk.getForward_count()) + 1;
                            groupTalk.setForward_count(num + "");
                            groupTalk.setAllow_forward("false");
                            int index = talkList.indexOf(groupTalk);
                            if(index >= 0) {
                                talkList.set(index, groupTalk);
                            }
                            // Updates the views only if this row still shows the forwarded topic.
                            if(holder1.forwardingView.getTag() == groupTalk) {
                                holder1.forwarding.setText(num + "");

                                holder1.forwardingView.setEnabled(false);
                                holder1.forwarding.setCompoundDrawables(UIUtils.getDrawable(activity, R.drawable.cir_zhuanfa_h), null, null, null);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            });

            // Opens the same detail screen, with the same extras and request code, as tapping the
            // row.
            holder.commentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("talk", groupTalk);
                    bundle.putInt("position", position);
                    Intent intent = new Intent(activity, TopicDetailsActivity_.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches every view of a topic row so reused rows skip findViewById.
     */
    private static class ViewHolder {

        LinearLayout itemView;

        LinearLayout userLayout;

        CircularImage head;

        TextView imageNum;

        TextView userName;

        TextView userTime;

        TextView groupName;

        TextView groupTime;

        TextView title;

        TextView content;

        NoScrollGridView gridView;

        TextView share;

        TextView praise;

        TextView forwarding;

        TextView comments;

        LinearLayout shareView;

        LinearLayout praiseView;

        LinearLayout forwardingView;

        LinearLayout commentsView;

    }
}
