/*
 * Drives a two-level picker: a district list backed by areaFirstList and a centre list backed by
 * areaSecondList, both inside one lazily built PopupWindows. The first getAreaPopup call builds
 * the views, fixes cityId for the life of this object, loads cached districts and starts the
 * network request. Both the cache read and parse write into areaFirstList and then go through
 * setAreaFristAdapter. Picking a district copies its centres into areaSecondList. Picking a
 * centre, or a district with no centres, closes the popup.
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
import com.solrilix.health.adapter.AreaFirstAdapter;
import com.solrilix.health.adapter.AreaSecondAdapter;
import com.solrilix.health.bean.baseinfo.ShopMallCenter;
import com.solrilix.health.bean.baseinfo.ShopMallCenterList;
import com.solrilix.health.bean.baseinfo.result.ShopMallCenterListResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.Utils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.PopupWindows;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing shopping-mall centres for a city. It shows cached data first, then refreshes from
 * the network. A district is reported through onAreaChanged and lists its centres; a centre is
 * reported through onShopMallCenter, a nearby distance through onNearby.
 */
public class ServiceAreaPopup implements AdapterView.OnItemClickListener {
	/**
	 * May be null; every callback site checks it first.
	 */
	private OnAreaChangeListener areaChangeListener;
	private Context mContext;
	private View view;
	private Window window;
	/**
	 * Shared with AreaSecondAdapter and changed in place, so notifyDataSetChanged is enough to
	 * show new contents.
	 */
	private List<ShopMallCenter> areaSecondList = new ArrayList<ShopMallCenter>();
	private AreaSecondAdapter areaSecondAdapter;
	private ListView areaSecondListView;
	/**
	 * Shared with AreaFirstAdapter in the same way; the cache, the network result and addCache all
	 * use this one list.
	 */
	private List<ShopMallCenterList> areaFirstList = new ArrayList<ShopMallCenterList>();
	private AreaFirstAdapter areaFirstAdapter;
	private ListView areaFirstListView;
	private PopupWindows areaPopup;
	private FileCache fileCache;
	private String cityId;

	public ServiceAreaPopup(Context context, View view, Window window,
			OnAreaChangeListener areaChangeListener) {
		super();
		this.mContext = context;
		this.view = view;
		this.window = window;
		fileCache = new FileCache(mContext);
		this.areaChangeListener = areaChangeListener;
	}

	/**
	 * The argument is used only on the first call; later calls return the existing popup
	 * unchanged.
	 */
	public PopupWindows getAreaPopup(String cityId) {
		if (null == areaPopup) {
			this.cityId = cityId;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout menu = (LinearLayout) inflater.inflate(
					R.layout.area_two_list, null);
			areaFirstListView = (ListView) menu
					.findViewById(R.id.frist_area_list);
			areaSecondListView = (ListView) menu
					.findViewById(R.id.second_area_list);
			areaFirstListView.setOnItemClickListener(this);
			areaSecondListView.setOnItemClickListener(this);

			areaPopup = new PopupWindows(mContext, window, menu, false);
			// Width -1 is MATCH_PARENT; the height is the anchor view's measured height minus
			// 80dp, so that view must already be measured.
			areaPopup.setWidth(-1);
			areaPopup.setHeight(view.getMeasuredHeight()
					- Utils.dip2px(mContext, 80));
			// The cache is read before the request is sent, so the list has content while the
			// request is pending.
			getCache();
			getAreaList(cityId);
		}
		return areaPopup;
	}

	private void getCache() {
		// The key is the endpoint with "areaId=" and the city appended directly; addCache builds
		// the same string, so both must change together.
		String key = "http://api.service-host.example/2.0.5/AppService/Service/loadShopMallCenterList";
		key += "areaId=" + cityId;
		String content = fileCache.getCache(key);
		List<ShopMallCenterList> list = JsonUtil.jsonArrayToJava(content,
				new TypeToken<List<ShopMallCenterList>>() {
				}.getType());
		// The adapter is created here only when the cache produced a list; otherwise parse creates
		// it.
		if (null!=list) {
			areaFirstList.addAll(list);
			setAreaFristAdapter();
		}		
	}

	private void getAreaList(String cityId) {
		RequestParams params = new RequestParams();
		params.put("areaId", cityId);
		// Only onSuccess is overridden, so a failed request leaves whatever the cache supplied.
		HttpClient.get(mContext, "http://api.service-host.example/2.0.5/AppService/Service/loadShopMallCenterList", params,
				new HttpClient.HttpClientHandler(mContext) {

					@Override
					public void onSuccess(String content) {
						parse(content);
					}

				});
	}

	private void parse(String content) {
		ShopMallCenterListResult result = JsonUtil.jsonObjToJava(content,
				ShopMallCenterListResult.class);
		if (null != result) {
			int res = result.getResult();
			// Only result 1 replaces the list; any other code, or content that does not parse,
			// keeps the current entries.
			if (res == 1) {
				areaFirstList.clear();
				if (null != result.getData()) {
					areaFirstList.addAll(result.getData());
				}
				// The cache is written only after a successful replace.
				addCache();
			}
		}
		setAreaFristAdapter();
	}

	private void addCache() {
		// The write runs off the calling thread and serializes areaFirstList as it stands when the
		// thread runs.
		new Thread() {
			public void run() {
				String content = JsonUtil.javaToJson(areaFirstList,
						areaFirstList.getClass());
				String key = "http://api.service-host.example/2.0.5/AppService/Service/loadShopMallCenterList";
				key += "areaId=" + cityId;
				fileCache.addFileCache(key, content);
			};
		}.start();
	}

	private void setAreaFristAdapter() {
		// The first call binds the adapter to the shared list; later calls only refresh it.
		if (null == areaFirstAdapter) {
			areaFirstAdapter = new AreaFirstAdapter(mContext, areaFirstList,
					areaFirstListView);
			areaFirstListView.setAdapter(areaFirstAdapter);
		} else {
			areaFirstAdapter.notifyDataSetChanged();
		}
	}

	public interface OnAreaChangeListener {
		void onAreaChanged(String areaId, String areaName);

		void onShopMallCenter(double shopMallCenterLat,
				double shopMallCenterLng, String localAddress);

		void onNearby(String areaId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both list views share this listener, so the clicked list is told apart by its view id.
		switch (parent.getId()) {
		case R.id.frist_area_list:
			// The highlight is updated before the listener is told, then the centre list is
			// filled, which may also close the popup.
			areaFirstAdapter.setSelection(position);
			areaFirstAdapter.notifyDataSetChanged();
			ShopMallCenterList item = (ShopMallCenterList) areaFirstAdapter
					.getItem(position);
			if (null != areaChangeListener && null != item) {
				areaChangeListener.onAreaChanged(item.getClass_id(),
						item.getClass_name());
			}
			setAreaSecondAdapter(position);
			break;
		case R.id.second_area_list:
			ShopMallCenter center = (ShopMallCenter) areaSecondAdapter
					.getItem(position);
			if (null != areaChangeListener && null != center) {
				// A non-null distance marks a nearby entry and goes to onNearby as its id;
				// otherwise pos_x and pos_y are passed as latitude and longitude, and the name as
				// the address.
				if (null != center.getDistance()) {
					areaChangeListener.onNearby(center.getDistance());
				} else {
					areaChangeListener.onShopMallCenter(center.getPos_x(),
							center.getPos_y(), center.getName());
				}
			}
			// The popup already exists, so this only fetches it to dismiss it.
			getAreaPopup(cityId).dismiss();
			break;
		default:
			break;
		}
	}

	private void setAreaSecondAdapter(int position) {
		// Cleared first so centres of the previously selected district do not remain.
		areaSecondList.clear();
		// The position indexes areaFirstList directly, which is the list the first adapter was
		// built on.
		List<ShopMallCenter> list = areaFirstList.get(position).getData();
		if (null != list) {
			areaSecondList.addAll(list);
		}
		if (null == areaSecondAdapter) {
			areaSecondAdapter = new AreaSecondAdapter(mContext, areaSecondList);
			areaSecondListView.setAdapter(areaSecondAdapter);
		} else {
			areaSecondAdapter.notifyDataSetChanged();
		}
		// No centres: the district itself is the choice.
		if (areaSecondList.isEmpty()) {
			getAreaPopup(cityId).dismiss();
		}
	}
}
