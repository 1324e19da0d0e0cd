/*
 * Shows service classifies in a non-scrolling grid: up to seven entries, plus an entry leading to
 * all classifies when seven or more exist. init() runs once views are bound; it sets mContext and
 * fileCache and shows the cached list if that list holds a positive result code.
 * getServiceClassify() then fetches fresh data, shows and caches it under the same condition, and
 * reports the end of the refresh. Each display builds a new ServiceClassifyAdapter over
 * classifyList, which both the adapter and the click listener read. A tap on a classify and a tap
 * on the last entry start different activities, and both pass the host activity's locationCity.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.AppMainActivity;
import com.solrilix.health.activity.ServiceListActivity_;
import com.solrilix.health.activity.ServiceMoreClassifyActivity_;
import com.solrilix.health.bean.baseinfo.BaseClassify;
import com.solrilix.health.bean.baseinfo.result.ClassifyResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.NoScrollGridView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_no_scroll_gridview)
public class ServiceClassifyView extends BaseView
{
	/**
	 * Key for the stored list reply, read by init() and written by getServiceClassify().
	 */
	private static final String SERVICE_CLASSIFY_KEY = "http://api.health-service.example/2.0.5/AppService/Service/baseClassList100037";

	private Context mContext;
	private FileCache fileCache;
	private List<BaseClassify> classifyList;

	@SystemService
	protected LayoutInflater inflater;

	@ViewById(R.id.no_scroll_grid_view)
	protected NoScrollGridView noScrollGridView;

	public ServiceClassifyView(Context context)
	{
		super(context);
	}

	public ServiceClassifyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ServiceClassifyView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@AfterViews
	protected void init()
	{
		mContext  = getContext();
		fileCache = new FileCache(mContext);

		String serviceClassifyJson = fileCache.getCache(SERVICE_CLASSIFY_KEY);
		ClassifyResult result = JsonUtil.jsonObjToJava(serviceClassifyJson, ClassifyResult.class);
		// Only a parsed result with a result code above zero is shown; a missing or failed cache
		// leaves the grid empty.
		if(result != null && result.getResult() > 0) {
			setServiceClassifyAdapter(result);
		}
	}

	public void getServiceClassify()
	{
		RequestParams params = new RequestParams();
		params.put("classType", "10003");
		params.put("parentId", "0");
		// Requests top-level classifies of type 10003, at most seven, which is the number the
		// adapter shows before its last entry.
		params.put("pageSize", "7");

		HttpClient.get(mContext, "http://api.health-service.example/2.0.5/AppService/Service/baseClassList", params, new HttpClient.HttpClientHandler(mContext)
		{
			@Override
			public void onSuccess(String content)
			{
				ClassifyResult result = JsonUtil.jsonObjToJava(content, ClassifyResult.class);

				// The reply is shown before it is cached, and a failed or unparsable reply changes
				// neither the grid nor the cache.
				if(result != null && result.getResult() > 0) {
					setServiceClassifyAdapter(result);
					fileCache.addFileCache(SERVICE_CLASSIFY_KEY, content);
				}
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				onRefreshFinish();
			}
		});
	}

	private void setServiceClassifyAdapter(final ClassifyResult result)
	{
		classifyList = result.getData();
		ServiceClassifyAdapter adapter = new ServiceClassifyAdapter();
		noScrollGridView.setAdapter(adapter);

		noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions 0 to 6 are classifies; position 7 exists only when getCount() returns
				// 8, and it opens the full list.
				if(position < 7) {
					BaseClassify baseClassify = classifyList.get(position);
					ServiceListActivity_.intent(mContext)
							.extra("classify", baseClassify)
							.extra("locationCity", ((AppMainActivity)mContext).locationCity)
							.start();
				} else {
					ServiceMoreClassifyActivity_.intent(mContext)
							.extra("locationCity", ((AppMainActivity)mContext).locationCity)
							.start();
				}
			}
		});
	}

	private class ServiceClassifyAdapter extends BaseAdapter
	{
		/**
		 * Captured once when the adapter is built; a new adapter is made for each result, so the
		 * two stay in step.
		 */
		private int size = 0;

		public ServiceClassifyAdapter()
		{
			if(classifyList != null) {
				size = classifyList.size();
			}
		}

		/**
		 * For example, 5 classifies give 5 cells, while 7 or 12 give 8 cells, the eighth being the
		 * entry for all classifies.
		 */
		@Override
		public int getCount()
		{
			// With seven or more classifies, show the first seven plus an "all classifies" entry
			return size < 7 ? size : 8;
		}

		@Override
		public Object getItem(int position)
		{
			// Position 7 has no classify behind it, so it yields null.
			return position < 7 ? classifyList.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled cells are reused as they are, and both the image and the text are set in
			// each branch below, so nothing from an earlier position remains.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.service_classify_item, null);
			}

			ImageView classifyImage = (ImageView)convertView.findViewById(R.id.classify_image);
			TextView  classifyName  = (TextView)convertView.findViewById(R.id.classify_name);

			if(position < 7) {
				BaseClassify classify = classifyList.get(position);
				UIUtils.loadListItemImage(mContext, classify.getPhoto_img(), classifyImage, noScrollGridView, R.drawable.more_health);
				classifyName.setText(classify.getClass_name());
			} else {
				classifyImage.setImageResource(R.drawable.classify_more);
				classifyName.setText("全部分类");
			}
			return convertView;
		}
	}
}
