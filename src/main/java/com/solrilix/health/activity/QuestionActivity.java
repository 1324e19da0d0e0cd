/*
 * Shows the user's consultation questions in a paged, pull-to-refresh list. When doctorId is
 * given, the list is filtered to that doctor. On setup the list is first filled from a cached JSON
 * copy, then a pull-down refresh is triggered that fetches page 1, and each pull-up fetches the
 * next page. parse merges every successful response into the shared questionList, rewrites the
 * cache and records whether another page is likely. setQuestionAdapter then redraws the rows and
 * shows or hides the empty view, and tapping a row opens the chat screen for that question.
 */
package com.solrilix.health.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.Question;
import com.solrilix.health.bean.baseinfo.result.QuestionResult;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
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

@EActivity(R.layout.activity_question)
public class QuestionActivity extends BaseFragmentActivity {

    private static final String TAG = "QuestionActivity";

    @ViewById(R.id.private_ask_list)
    PullToRefreshListView refreshListView;

    @ViewById(R.id.empty_view)
    LinearLayout emptyView;

    @SystemService
    LayoutInflater inflater;

    /**
     * Next page number to request on pull-up: parse sets it to 2 after a successful refresh and
     * adds one after each successful load-more.
     */
    private int pageIndex = 1;
    /**
     * True only when the last non-null page returned a full 20 items; onFinish uses it to turn
     * scroll loading on or off.
     */
    private boolean hasMoreData = false;

    /**
     * Shared between parse and the adapter; it is non-null once getMyQuestionCache has run.
     */
    private List<Question> questionList;

    private QuestionAdapter adapter;
    private ListView mListView;

    /**
     * Optional; when present it is sent as stewardId to narrow the results.
     */
    @Extra
    protected String doctorId;

    @AfterViews
    void init() {
        actionBar.setTitle("我的咨询");
        refreshListView.setTag(TAG);

        mListView = refreshListView.getRefreshableView();

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMyQuestion(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMyQuestion(false);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads questionList at the tapped position and passes the question's consult id
                // to the chat screen, marked as opened from history.
                Question item = (Question) adapter.getItem(position);
                QuestionChatActivity_.intent(QuestionActivity.this).extra("questionId", item.getConsult_id()).extra("fromHistory", true).start();
            }
        });

        // The cache is read before refreshing so stored rows appear at once, and so questionList
        // exists before parse calls clear or addAll on it.
        getMyQuestionCache();
        refreshListView.doPullRefreshing(true, 500);
    }

    private void getMyQuestionCache() {
        String url = "http://api.sample-service.example/2.0.5/AppService/Question/loadConsult";
        // The cache key is the URL plus the person id; parse builds the same string, so reads and
        // writes use the same entry.
        url += "personId=" + UserUtil.getPersonId(this);
        String content = recoverCache(url);
        questionList = JsonUtil.jsonArrayToJava(content, new TypeToken<List<Question>>() {
        }.getType());
        // A missing or unparsable cache yields an empty list, so the empty view shows until the
        // network answers.
        if (questionList == null) {
            questionList = new ArrayList<Question>();
        }
        setQuestionAdapter();
    }

    private void getMyQuestion(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        // A refresh always asks for page 1, and a load-more asks for pageIndex. For example, after
        // a refresh pageIndex is 2, so the first pull-up requests page 2 and, on success, leaves
        // pageIndex at 3.
        params.put("pageNo", "" + (isRefresh ? 1 : pageIndex));
        params.put("pageSize", "20");

        if (doctorId != null) {
            params.put("stewardId", doctorId);
        }

        HttpClient.get(this, "https://api.sample-service.example/2.0.5/AppService/Question/loadConsult", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                parse(content, isRefresh);
            }

            @Override
            public void onFinish() {
                // Both indicators are closed whichever direction started the request, and on
                // failure too, because onFinish runs either way.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setScrollLoadEnabled(hasMoreData);
                super.onFinish();
            }
        });
    }

    private void parse(String content, boolean isRefresh) {
        QuestionResult result = JsonUtil.jsonObjToJava(content, QuestionResult.class);
        // Only a result code of 1 counts as success; otherwise the list and paging state are left
        // alone, though the adapter is still refreshed below.
        if (result != null && result.getResult() == 1) {
            pageIndex = isRefresh ? 2 : pageIndex + 1;
            if (isRefresh) {
                // The clear runs only after a successful response, so a failed refresh keeps the
                // old rows.
                questionList.clear();
            }
            List<Question> list = result.getData();
            if (list != null) {
                questionList.addAll(list);
                String url = "http://api.sample-service.example/2.0.5/AppService/Question/loadConsult";
                url += "personId=" + UserUtil.getPersonId(this);
                // The whole merged list is cached, not just this page, so the next launch restores
                // every loaded page.
                addCache(url, questionList);

                // A short page means the end was reached: 20 items enables scroll loading, while 7
                // disables it. A null data list leaves hasMoreData unchanged.
                if (list.size() < 20) {
                    hasMoreData = false;
                } else {
                    hasMoreData = true;
                }
            }
        }
        setQuestionAdapter();
    }

    private void setQuestionAdapter() {
        // The adapter is created once and bound to the list; later calls only notify it, since it
        // reads questionList directly.
        if (adapter == null) {
            adapter = new QuestionAdapter();
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The emptiness check runs after the update, so it reflects the current contents of
        // questionList.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            TextView emptyTextView = (TextView) emptyView.findViewById(R.id.empty_text);
            emptyTextView.setText("你还没有提问哟\n你可以找医生提问");
            emptyTextView.setCompoundDrawables(null, UIUtils.getDrawable(this, R.drawable.ask_img), null, null);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private class QuestionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return questionList != null ? questionList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return questionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag instead of looking up its child
            // views again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.question_history_item, null);
                holder = new ViewHolder();
                holder.statusColorView = convertView.findViewById(R.id.status_color);
                holder.departmentView = (TextView) convertView.findViewById(R.id.department);
                holder.statusView = (TextView) convertView.findViewById(R.id.status);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.add_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Question item = questionList.get(position);

            holder.departmentView.setText(item.getQuestion_type_name());
            holder.statusView.setText(item.getStatus());
            holder.titleView.setText(item.getConsult_title());
            // The add time is shown in relative form by DateUtil.friendly_time.
            holder.timeView.setText(DateUtil.friendly_time(item.getAdd_time()));

            return convertView;
        }
    }

    private static class ViewHolder {
        View statusColorView;
        TextView departmentView;
        TextView statusView;
        TextView titleView;
        TextView timeView;
    }
}
