/*
 * Drives a two-level picker of service subcategories under the parent id passed to the first
 * getClassifyPopup call. That call builds the popup once; when the id is non-null, it reads a
 * FileCache entry and then requests fresh data, and both fill classifyFirstList. Choosing a
 * first-level entry that has children shows them in the second list; choosing one with none
 * reports the entry itself and closes the popup. Choosing a second-level entry also reports it and
 * closes the popup.
 */
package com.solrilix.health.activity.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.adapter.ClassifyFirstAdapter;
import com.solrilix.health.adapter.ClassifySecondAdapter;
import com.solrilix.health.bean.baseinfo.BaseClassify;
import com.solrilix.health.bean.baseinfo.ServiceChildClassify;
import com.solrilix.health.bean.baseinfo.result.ServiceChildClassifyResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.Utils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.PopupWindows;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ServiceClassifyPopup implements AdapterView.OnItemClickListener {
	private OnClassifyChangeListener classifyChangeListener;
	private Context mContext;
	private View view;
	private Window window;
	/**
	 * Shared with ClassifySecondAdapter and changed in place.
	 */
	private List<BaseClassify> classifySecondList = new ArrayList<BaseClassify>();
	private ClassifySecondAdapter classifySecondAdapter;
	private ListView classifySecondListView;
	/**
	 * Shared with ClassifyFirstAdapter; getCache, parse and addCache all use this list.
	 */
	private List<ServiceChildClassify> classifyFirstList = new ArrayList<ServiceChildClassify>();
	private ClassifyFirstAdapter classifyFirstAdapter;
	private ListView classifyFirstListView;
	private PopupWindows classifyPopup;
	private FileCache fileCache;
	private String classId;

	public ServiceClassifyPopup(Context context, View view, Window window,
			OnClassifyChangeListener classifyChangeListener) {
		super();
		this.mContext = context;
		this.view = view;
		this.window = window;
		fileCache = new FileCache(mContext);
		this.classifyChangeListener = classifyChangeListener;
	}

	/**
	 * Only the first call counts: with a null id the popup is built empty and no data is ever
	 * loaded, because later calls skip this block.
	 */
	public PopupWindows getClassifyPopup(String classId) {
		if (null == classifyPopup) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout menu = (LinearLayout) inflater.inflate(
					R.layout.classify_two_list, null);
			classifyFirstListView = (ListView) menu
					.findViewById(R.id.frist_classify_list);
			classifySecondListView = (ListView) menu
					.findViewById(R.id.second_classify_list);
			classifyFirstListView.setOnItemClickListener(this);
			classifySecondListView.setOnItemClickListener(this);

			classifyPopup = new PopupWindows(mContext, window, menu, false);
			classifyPopup.setWidth(-1);
			// Width -1 is MATCH_PARENT; the height comes from the measured anchor view minus 80dp.
			classifyPopup.setHeight(view.getMeasuredHeight()
					- Utils.dip2px(mContext, 80));
			if (null != classId) {
				this.classId = classId;
				// The cache is read before the request so content can show while the request is
				// pending.
				getCache();
				findClassify();
			}
		}
		return classifyPopup;
	}

	private void getCache() {
		String key = "http://api.service-host.example/2.0.5/AppService/Service/findServiceChildType";
		// Same key format as in addCache: the endpoint followed directly by "parentId=" and the
		// id.
		key += "parentId=" + classId;
		String content = fileCache.getCache(key);
		List<ServiceChildClassify> list = JsonUtil.jsonArrayToJava(content,
				new TypeToken<List<ServiceChildClassify>>() {
				}.getType());
		if (null!=list) {
			classifyFirstList.addAll(list);
		}
		// Unlike the cached list, the adapter is set up even when nothing was cached, so the first
		// list has an adapter once loading starts.
		setclassifyFirstAdapter();
	}

	private void findClassify() {
		RequestParams params = new RequestParams();
		params.put("parentId", classId);
		HttpClient.get(mContext, "http://api.service-host.example/2.0.5/AppService/Service/findServiceChildType", params,
				new HttpClient.HttpClientHandler(mContext) {

					@Override
					public void onSuccess(String content) {
						parse(content);
					}

				});
	}

	private void parse(String content) {
		ServiceChildClassifyResult result = JsonUtil.jsonObjToJava(content,
				ServiceChildClassifyResult.class);
		if (null != result) {
			int res = result.getResult();
			// Only result 1 replaces the entries and refreshes the cache; other codes leave the
			// current list.
			if (res == 1) {
				classifyFirstList.clear();
				if (null != result.getData()) {
					classifyFirstList.addAll(result.getData());
				}
				addCache();
			}
		}
		setclassifyFirstAdapter();
	}

	private void addCache() {
		// Serializes classifyFirstList on a separate thread, reading it as it is when the thread
		// runs.
		new Thread() {
			public void run() {
				String content = JsonUtil.javaToJson(classifyFirstList,
						classifyFirstList.getClass());
				String key = "http://api.service-host.example/2.0.5/AppService/Service/findServiceChildType";
				key += "parentId=" + classId;
				fileCache.addFileCache(key, content);
			};
		}.start();
	}

	private void setclassifyFirstAdapter() {
		if (null == classifyFirstAdapter) {
			classifyFirstAdapter = new ClassifyFirstAdapter(mContext,
					classifyFirstList);
			classifyFirstListView.setAdapter(classifyFirstAdapter);
		} else {
			classifyFirstAdapter.notifyDataSetChanged();
		}
	}

	public interface OnClassifyChangeListener {
		void onClassifyChange(String classId, String className);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener and are told apart by view id.
		switch (parent.getId()) {
		case R.id.frist_classify_list:
			classifyFirstAdapter.setSelection(position);
			classifyFirstAdapter.notifyDataSetChanged();
			// A first-level click reports nothing here; the report happens inside
			// setClassifySecondAdapter when the entry has no children.
			setClassifySecondAdapter(position);
			break;
		case R.id.second_classify_list:
			BaseClassify item = (BaseClassify) classifySecondAdapter
					.getItem(position);
			if (null != classifyChangeListener && null != item) {
				classifyChangeListener.onClassifyChange(item.getClass_id(),
						item.getClass_name());
			}
			getClassifyPopup(classId).dismiss();
			break;

		default:
			break;
		}
	}

	private void setClassifySecondAdapter(int position) {
		// Cleared first so children of the previous selection do not remain.
		classifySecondList.clear();
		List<BaseClassify> list = classifyFirstList.get(position).getData();
		// A null or empty child list both make the first-level entry a final choice.
		if (null!=list&&list.size()>0) {
			classifySecondList.addAll(list);
			if (null == classifySecondAdapter) {
				classifySecondAdapter = new ClassifySecondAdapter(mContext,
						classifySecondList);
				classifySecondListView.setAdapter(classifySecondAdapter);
			} else {
				classifySecondAdapter.notifyDataSetChanged();
			}
		} else {
			// Refreshes the cleared list so old children disappear; before any adapter exists
			// there is nothing to refresh.
			if (null != classifySecondAdapter) {
				classifySecondAdapter.notifyDataSetChanged();
			}
			ServiceChildClassify item = (ServiceChildClassify) classifyFirstAdapter
					.getItem(position);
			if (null != classifyChangeListener && null != item) {
				classifyChangeListener.onClassifyChange(item.getClass_id(),
						item.getClass_name());
			}
			// The popup already exists, so this only fetches it to dismiss it.
			getClassifyPopup(classId).dismiss();
		}

	}
}
