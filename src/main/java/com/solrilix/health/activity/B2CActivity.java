package com.solrilix.health.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.ServiceProduct;
import com.solrilix.health.bean.baseinfo.result.ServiceProductResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.http.HttpClient;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 健康商城：全部服务商品，分页加载，点击进入商品详情
 */
@EActivity(R.layout.activity_b2c)
public class B2CActivity extends BaseActivity {

	@ViewById(R.id.b2c_list)
	PullToRefreshListView refreshListView;

	@ViewById(R.id.empty_view)
	LinearLayout emptyView;

	private ArrayAdapter<ServiceProduct> adapter;
	private int pageIndex = 1;

	@AfterViews
	void init() {
		actionBar.setTitle("健康商城");
		((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂无商品");
		adapter = new ArrayAdapter<ServiceProduct>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ServiceProduct service = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(service.getService_name());
				((TextView) view.findViewById(android.R.id.text2)).setText(StringUtil.getCNYStr(service.getService_price()));
				return view;
			}
		};
		ListView listView = refreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductDetailsActivity_.intent(B2CActivity.this)
						.extra("serviceId", adapter.getItem(position).getService_id()).start();
			}
		});
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getServiceList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getServiceList(false);
			}
		});
		refreshListView.doPullRefreshing(true, 500);
	}

	private void getServiceList(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("pageSize", "20");
		params.put("pageNo", (isRefresh ? 1 : pageIndex) + "");
		HttpClient.get(this, Const.LOAD_SERVICE_PRODUCT_LIST, params, new HttpClient.HttpClientHandler(this) {
			boolean hasMoreData;

			@Override
			public void onSuccess(String content) {
				ServiceProductResult result = JsonUtil.jsonObjToJava(content, ServiceProductResult.class);
				if (result != null && result.getResult() == 1) {
					pageIndex = isRefresh ? 2 : pageIndex + 1;
					if (isRefresh) adapter.clear();
					List<ServiceProduct> list = result.getData();
					if (list != null) {
						adapter.addAll(list);
						hasMoreData = list.size() >= 20;
					}
				}
				emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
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
}
