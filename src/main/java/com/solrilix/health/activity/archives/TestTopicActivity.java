/*
 * Shows a paged, pull-to-refresh list of test topics for one classification passed in as an extra,
 * and opens an answer screen for a tapped topic. init wires the list and its listeners, takes
 * classId and the title from testClassify, then loads page 1. getTestTopic sends the page request
 * and its handler hands the JSON to parseData. parseData advances pageIndex, replaces or extends
 * testTopicList, decides hasMoreData, then has setTopicAdapter create or refresh TopicAdapter.
 * onFinish then closes the refresh indicators and turns pull-up loading on or off from
 * hasMoreData.
 */
package com.solrilix.health.activity.archives;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.TestClassify;
import com.solrilix.health.bean.baseinfo.TestTopic;
import com.solrilix.health.bean.baseinfo.result.TestTopicResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 某科目的试题列表
 */

@EActivity(R.layout.activity_test_topic)
public class TestTopicActivity extends BaseActivity {

    private static final String TAG = "TestTopicActivity";

    @ViewById(R.id.test_topic_list_view)
    PullToRefreshListView refreshListView;

    /**
     * Next page to ask for on pull-up. parseData sets it to 2 after page 1 arrives and adds one
     * after each later page, so it stays one past the last page loaded.
     */
    private int pageIndex = 1;

    /**
     * True while the last parsed page held a full 20 items; onFinish reads it to enable or disable
     * loading on scroll.
     */
    private boolean hasMoreData = true;

    private ListView mListView;

    private String className;

    private String classId;

    @Extra
    TestClassify testClassify;

    /**
     * Backing data for TopicAdapter. It is cleared only when a refresh result arrives, so the old
     * rows stay visible while the request runs.
     */
    private List<TestTopic> testTopicList = new ArrayList<TestTopic>();

    @SystemService
    LayoutInflater inflater;

    private TopicAdapter topicAdapter;

    /**
     * Screen width in pixels, read once in init and used by getView to size each topic image.
     */
    private int width;

    @AfterViews
    void init() {
        // 获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        width = dm.widthPixels;// 宽

        refreshListView.setTag(TAG);
        // The inner ListView carries the adapter and item clicks; the wrapper handles the pull
        // gestures.
        mListView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down asks for page 1; pageIndex is reset and the list is cleared once that
                // page arrives.
                getTestTopic(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTestTopic(false);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into the adapter's list, and the topic
                // is passed as a Serializable under the key "testTopic".
                TestTopic testTopic = (TestTopic) topicAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("testTopic", testTopic);
                intentTo(TestAnswerActivity_.class, bundle);
            }

        });

        // classId must be read before the first request, since getTestTopic sends it as a
        // parameter; testClassify comes from the launching intent.
        classId = testClassify.getClass_id();
        className = testClassify.getClass_name();
        actionBar.setTitle(className);
        // The first load goes through the refresh path, which clears the list and sets pageIndex
        // to 2 on success.
        getTestTopic(true);
    }

    /**
     * Requests a page of 20 topics for classId, page 1 on a refresh and pageIndex otherwise.
     * isRefresh decides whether the result replaces the list or is added to its end.
     */
    private void getTestTopic(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        // Example: after page 1 has loaded pageIndex is 2, so a pull-up asks for page 2 and the
        // next one for page 3. A refresh always asks for page 1 and does not change pageIndex
        // here.
        params.add("pageNo", "" + (isRefresh ? 1 : pageIndex));
        params.add("pageSize", "20");
        params.add("classId", classId);

        // The handler parses the body on success. onFinish closes both the pull-down and the
        // pull-up indicator, because either gesture may have started the request.
        HttpClient.get(this, "http://api.app.example/2.0.5/AppService/Service/loadAllExamTypeList", params,
                new HttpClient.HttpClientHandler(this) {

            @Override
            public void onSuccess(String content) {
                parseData(content, isRefresh);

            }

            @Override
            public void onFinish() {
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                // hasMoreData comes from the latest parsed page, so once a short page arrives
                // scroll loading stays off until a refresh brings a full page again.
                refreshListView.setScrollLoadEnabled(hasMoreData);
                super.onFinish();
            }

        });
    }

    /**
     * Only a non-null parse changes state; if the JSON does not map to TestTopicResult, pageIndex,
     * the list and hasMoreData keep their values.
     */
    private void parseData(String content, boolean isRefresh) {
        TestTopicResult result = JsonUtil.jsonObjToJava(content, TestTopicResult.class);
        if (result != null) {
            pageIndex = isRefresh ? 2 : pageIndex + 1;
            if (isRefresh)
                testTopicList.clear();
            List<TestTopic> list = result.getData();
            // The request asks for 20 items, so a full page may mean more follow. 20 items gives
            // true, while 7 items or a null list gives false.
            if (list != null && list.size() >= 20)
                hasMoreData = true;
            else
                hasMoreData = false;
            if (list != null)
                testTopicList.addAll(list);
            setTopicAdapter();
        }

    }

    /**
     * The adapter is created and attached on the first result only. Later results reuse it and
     * just notify, since it reads testTopicList directly.
     */
    private void setTopicAdapter() {
        if (topicAdapter == null) {
            topicAdapter = new TopicAdapter();
            mListView.setAdapter(topicAdapter);
        } else {
            topicAdapter.notifyDataSetChanged();
        }
    }

    private class TopicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return testTopicList != null ? testTopicList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return testTopicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is given. The holder stored as the tag
            // spares the findViewById lookups when a row is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.test_topic_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.topic_name);
                holder.desc = (TextView) convertView.findViewById(R.id.topic_desc);
                holder.num = (TextView) convertView.findViewById(R.id.topic_test_num);
                holder.image = (ImageView) convertView.findViewById(R.id.topic_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TestTopic testTopic = testTopicList.get(position);
            holder.name.setText("【" + testTopic.getExam_type_name() + "】");
            holder.desc.setText(testTopic.getModel_desc());
            holder.num.setText(testTopic.getPlay_person_count() + "人在玩");
            
            // 动态设置image的长宽
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width/2);
            // Each image is sized from the screen width, with half that as its height. For
            // example, a width of 1080 pixels gives 1080 by 540.
            holder.image.setLayoutParams(layoutParams);
            
            UIUtils.loadListItemImage(TestTopicActivity.this, testTopic.getTitle_img(), holder.image,
                    mListView, R.drawable.loading_img);
            return convertView;
        }

    }

    /**
     * Holds the four child views of one inflated row.
     */
    private static class ViewHolder {

        TextView name;

        TextView desc;

        TextView num;

        ImageView image;
    }
}
