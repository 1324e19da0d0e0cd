/*
 * Shows a paged, pull-to-refresh list of buyer comments for the single service whose id arrives as
 * an intent extra. Opening the screen starts a pull-down refresh. Pull-down asks for page 1 and
 * pull-up asks for the next page. Each reply is parsed into the shared evaluateList, which the
 * inner adapter renders. The paging cursor and the more-data flag are fields that the parser
 * updates and that the next request and the finish callback read. The action bar title shows how
 * many comments are loaded, and an empty view appears when there are none.
 */
package com.solrilix.health.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ServiceEvaluate;
import com.solrilix.health.bean.baseinfo.result.ServiceEvaluateResult;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.MyRatingBar;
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
 * 服务评价
 */
@EActivity(R.layout.activity_reply)
public class ServiceEvaluateActivity extends BaseActivity {

    private static final String TAG = "ServiceEvaluateActivity";

    @ViewById(R.id.reply_list)
    PullToRefreshListView refreshListView;

    @SystemService
    LayoutInflater inflater;

    @Extra
    String serviceId;

    @Extra
    String scoreLevel;

    @ViewById(R.id.reply_empty_view)
    LinearLayout emptyView;

    /**
     * Next page to ask for on pull-up; a refresh always requests page 1 and then sets this to 2.
     */
    int pageIndex = 1;

    /**
     * True only when the last successful page held at least 20 items; it decides whether scroll
     * loading stays enabled.
     */
    boolean hasMoreData = false;

    List<ServiceEvaluate> evaluateList = new ArrayList<>();

    private ListView mListView;

    @AfterViews
    void init() {
        refreshListView.setTag(TAG);
        actionBar.setTitle("全部评价");
        mListView = refreshListView.getRefreshableView();
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getEvaluate(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getEvaluate(false);
            }
        });
        // The first load goes through the refresh listener, so the first request is a pull-down
        // for page 1 after a 500 ms delay.
        refreshListView.doPullRefreshing(true, 500);
    }

    private void getEvaluate(final boolean isRe) {
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        // Example: after a refresh pageIndex is 2, so the first pull-up asks for page 2 and, on
        // success, moves the cursor to 3.
        params.put("pageNo", (isRe ? 1 : pageIndex) + "");
        params.put("pageSize", "20");

        HttpClient.get(this, "http://api.service-portal.example/2.0.5/AppService/Service/loadServiceCommentFromBuyerList", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                parseEvaluate(content, isRe);
            }

            @Override
            public void onFinish() {
                // Both completion calls run whichever direction started the request, and scroll
                // loading is switched off once a page came back short.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setScrollLoadEnabled(hasMoreData);
                super.onFinish();
            }
        });
    }

    private void parseEvaluate(String content, boolean isRefresh) {
        ServiceEvaluateResult result = JsonUtil.jsonObjToJava(content, ServiceEvaluateResult.class);
        // On a null parse or a result code other than 1, the list and cursor stay as they were,
        // but the adapter is still refreshed below.
        if (result != null && result.getResult() == 1) {
            if (isRefresh)
                evaluateList.clear();
            List<ServiceEvaluate> list = result.getData();
            if (list != null)
                evaluateList.addAll(list);

            // A full page of exactly 20 counts as more data even if the next page turns out empty;
            // that empty page then clears the flag.
            if (list != null && list.size() >= 20) {
                hasMoreData = true;
            } else {
                hasMoreData = false;
            }
            pageIndex = isRefresh ? 2 : pageIndex + 1;
        }

        setEvaluateAdapter();
    }

    EvaluateAdapter adapter;

    private void setEvaluateAdapter() {
        // The adapter is created on the first reply and only notified afterwards, since it reads
        // evaluateList directly rather than holding its own copy.
        if (adapter == null) {
            adapter = new EvaluateAdapter();
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The count in the title is the number of comments loaded so far, not a server total.
        actionBar.setTitle("全部评价(" + adapter.getCount() + "条)");
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            ((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂时还没有评价哦");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private class EvaluateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return evaluateList != null ? evaluateList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return evaluateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: the holder is built once per inflated view and stored in its tag,
            // then reused to rebind fields for the current position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.reply_details_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.addDate = (TextView) convertView.findViewById(R.id.time);
                viewHolder.content = (TextView) convertView.findViewById(R.id.reply_content);
                viewHolder.serviceName = (TextView) convertView.findViewById(R.id.buy_product);
                viewHolder.socore = (MyRatingBar) convertView.findViewById(R.id.reply_score); //评价总分
                viewHolder.userHead = (ImageView) convertView.findViewById(R.id.user_head);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ServiceEvaluate evaluate = evaluateList.get(position);
            viewHolder.name.setText(evaluate.getPname());
            viewHolder.serviceName.setText(evaluate.getService_name());

            viewHolder.content.setText(evaluate.getContent());
            viewHolder.addDate.setText(DateUtil.friendly_time(evaluate.getAdd_date()));

            String imageUrl = evaluate.getPerson_photo();
            UIUtils.loadImage(ServiceEvaluateActivity.this, imageUrl, viewHolder.userHead, R.drawable.default_head);

            // The score arrives as a string and is parsed into a whole number for the rating bar.
            int temp = Integer.parseInt(evaluate.getScore());
            viewHolder.socore.setRating(temp);

            return convertView;
        }
    }

    private static class ViewHolder {
        TextView name;
        TextView addDate;//時間
        TextView content;    //评价信息
        TextView serviceName; //购买产品
        MyRatingBar socore;    //评价总分
        ImageView userHead;
    }

}
