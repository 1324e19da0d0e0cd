/*
 * Shows every service classification in a grid, first from cache and then from a server request
 * that asks for all of them at once. A successful reply replaces the list, is cached under its own
 * key, and refreshes the adapter, which reads the list field directly. Tapping a cell opens the
 * service list for that classification and then closes this screen.
 */
package com.solrilix.health.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.BaseClassify;
import com.solrilix.health.bean.baseinfo.LocationCity;
import com.solrilix.health.bean.baseinfo.result.ClassifyResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.Utils;
import com.solrilix.health.util.http.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_service_more_classify)
public class ServiceMoreClassifyActivity extends BaseActivity {

	@ViewById(R.id.more_classify)
	GridView gridView;

	@Extra
	LocationCity locationCity;

	private MoreClassifyAdapter adapter;
	private List<BaseClassify> classifyList;

	private int[] icon = { R.drawable.more_health, R.drawable.more_chinesemedicine, R.drawable.more_body, R.drawable.more_medicalservice, R.drawable.more_movement, R.drawable.more_consultation, R.drawable.more_diet, R.drawable.more_rehabilitation, R.drawable.more_medicalcare, R.drawable.more_physicalhealth, R.drawable.more_conditioning, R.drawable.more_reproductive, R.drawable.more_beauty };

	@AfterViews
	void init() {

		actionBar.setTitle("全部分类");

		getCache();

	}

	/**
	 * The cached list is displayed right away, and then the network request is started to bring it
	 * up to date.
	 */
	private void getCache() {

		String classifyContent = recoverCache("http://api.health.example/2.0.5/AppService/Service/baseClassListclassType=10003");

		classifyList = JsonUtil.jsonArrayToJava(classifyContent, new TypeToken<List<BaseClassify>>() {
		}.getType());
		// An empty list stands in when the cache is empty or unreadable, so the adapter starts
		// with no cells.
		if (classifyList == null) {
			classifyList = new ArrayList<BaseClassify>();
		}

		setServiceClassifyAdapter();

		getServiceClassify();

	}

	private void getServiceClassify() {
		// The action-bar progress spinner is turned on here, and onFinish turns it off again once
		// the request ends, whatever the outcome.
		setSupportProgressBarIndeterminateVisibility(true);
		RequestParams params = new RequestParams();
		params.put("classType", "10003");
		params.put("parentId", "0");
		// Integer.MAX_VALUE as the page size asks the server for all classifications in a single
		// page, unlike the three-item request on the home screen.
		params.put("pageSize", Integer.MAX_VALUE);
		HttpClient.get(ServiceMoreClassifyActivity.this, "http://api.health.example/2.0.5/AppService/Service/baseClassList", params, new HttpClient.HttpClientHandler(ServiceMoreClassifyActivity.this) {

			@Override
			public void onSuccess(String content) {
				parseServiceClassify(content);
			}

			@Override
			public void onFinish() {
				setSupportProgressBarIndeterminateVisibility(false);
				super.onFinish();
			}
		});

	}

	private void parseServiceClassify(String content) {
		ClassifyResult result = JsonUtil.jsonObjToJava(content, ClassifyResult.class);
		// Only a result code of 1 replaces and caches the list. The cache key has no page size, so
		// it stays apart from the home screen's three-item key. The adapter is refreshed in every
		// case.
		if (result != null && result.getResult() == 1) {
			classifyList = result.getData();
			addCache("http://api.health.example/2.0.5/AppService/Service/baseClassListclassType=10003", classifyList);
		}
		setServiceClassifyAdapter();
	}

	private void setServiceClassifyAdapter() {

		if (adapter == null) {
			adapter = new MoreClassifyAdapter();
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private class MoreClassifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return classifyList != null ? classifyList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return classifyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.circle_back_item, null);
			}
			LinearLayout itemView = (LinearLayout) convertView.findViewById(R.id.item_view);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.classify_image);
			TextView textView = (TextView) convertView.findViewById(R.id.classify_name);
			int dip2px = Utils.dip2px(ServiceMoreClassifyActivity.this, 16);
			itemView.setPadding(0, dip2px, 0, Utils.dip2px(ServiceMoreClassifyActivity.this, 8));
			dip2px = Utils.dip2px(ServiceMoreClassifyActivity.this, 4);
			imageView.setPadding(dip2px, dip2px, dip2px, dip2px);
			textView.setSingleLine();

			final BaseClassify classify = classifyList.get(position);
			textView.setText(classify.getClass_name());
			imageView.setBackgroundResource(R.color.transparent);

			// Fallback icons repeat across cells through the modulo. With thirteen icons, position
			// 14 uses icon[1].
			UIUtils.loadListItemImage(ServiceMoreClassifyActivity.this, classify.getPhoto_img(), imageView, gridView, icon[position % icon.length]);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("classify", classify);
					bundle.putSerializable("locationCity", locationCity);
					intentTo(ServiceListActivity_.class, bundle);
					// finish closes this screen after the service list opens, so going back from
					// the list skips the full classification grid.
					finish();
				}
			});
			return convertView;
		}
	}
}
