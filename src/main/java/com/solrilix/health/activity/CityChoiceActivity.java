/*
 * Lets the user pick a city and hands its name and id back to the caller as an activity result. On
 * start a waiting dialog appears, cached hot cities are restored, and a background task parses the
 * full city list from a bundled asset. When parsing ends, the UI thread adds a header above the
 * sorted list, holding a located-city label and a hot-city grid, and only then starts location and
 * the hot-city request, because their callbacks write into that header. A located position
 * triggers a second request that fills the label. A pick from the list, the grid or the label ends
 * the activity with RESULT_OK, and the search box narrows the list as the user types.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.adapter.SortAdapter;
import com.solrilix.health.bean.baseinfo.City;
import com.solrilix.health.bean.baseinfo.HotCity;
import com.solrilix.health.bean.baseinfo.LocationCity;
import com.solrilix.health.bean.baseinfo.result.HotCityResult;
import com.solrilix.health.bean.baseinfo.result.LocationCityResult;
import com.solrilix.health.util.GpsLocationUtil;
import com.solrilix.health.util.IOUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.NoScrollGridView;
import com.solrilix.health.widget.SideBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_city_choice)
public class CityChoiceActivity extends BaseActivity implements GpsLocationUtil.LocationFinish,
		AdapterView.OnItemClickListener, View.OnClickListener {

	// 所有城市名称列表
	private SortAdapter cityAdapter;
	/**
	 * Parsed from the asset on a background thread and left null if parsing fails, which
	 * filterData checks; setListHeader sorts it in place.
	 */
	private List<City> cityList;

	@ViewById(R.id.city_list)
	ListView listView;
	/**
	 * This grid and the two header views below are created only in setListHeader, so they are null
	 * until the header exists.
	 */
	private NoScrollGridView hotCityGridView;
	private TextView locationCityText;
	private ProgressBar locationProgressBar;

	@ViewById(R.id.dialog)
	TextView dialog;
	@ViewById(R.id.sidrbar)
	SideBar sideBar;
	@SystemService
	LayoutInflater inflater;

	@ViewById(R.id.search_view)
	EditText searchView;

	/**
	 * May first be filled from the cache and later replaced by the network reply; HotCityAdapter
	 * reads this field directly.
	 */
	private List<HotCity> hotCitiList;
	private AwaitProgressBar progressBar;
	/**
	 * Set only when the location lookup returns data, which is also the only time the label gets
	 * its click listener, so onClick can read it.
	 */
	private LocationCity locationCity;

	public static final String CITY_NAME = "city_name";
	public static final String CITY_ID = "city_id";

	@AfterViews
	void init() {
		actionBar.setTitle("城市选择");
		// Besides showing progress, a non-null progressBar tells setListHeader that the header has
		// not been built yet.
		progressBar = new AwaitProgressBar(this);
		progressBar.setProgressText("获取城市信息...");
		progressBar.show();
		getCache();
		getCityData();

		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = cityAdapter.getPositionForSection(s.charAt(0));
				// A result of -1 is treated as no city under that letter, so the list does not
				// move.
				if (position != -1) {
					// Adapter positions are shifted by the header rows: with one header, a first
					// match at adapter index 5 becomes list position 6.
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
			}
		});

		searchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs on every keystroke.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void getCache() {
		// The cache is keyed by the same URL that getHotCity stores under, so the two strings must
		// stay identical.
		String content = recoverCache("http://api.health-app.example/2.0.5/AppService/Service/loadHotAreaList");
		if (content != null) {
			hotCitiList = JsonUtil.jsonArrayToJava(content, new TypeToken<List<HotCity>>() {
			}.getType());
		}
	}

	private GpsLocationUtil locationUtil;

	private void location() {
		locationUtil = new GpsLocationUtil(this, this);
		locationUtil.startLocation();
	}

	private void getHotCity() {
		RequestParams params = new RequestParams();
		// Asks for the first page of at most 20 hot cities.
		params.put("pageNo", "1");
		params.put("pageSize", "20");

		HttpClient.get(this, "http://api.health-app.example/2.0.5/AppService/Service/loadHotAreaList", params,
				new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				HotCityResult result = JsonUtil.jsonObjToJava(content, HotCityResult.class);
				// Only a result code of 1 counts as success; otherwise any cached list is kept. A
				// new adapter is built because the grid gets its adapter only here.
				if (result != null && result.getResult() == 1) {
					hotCitiList = result.getData();
					hotCityAdapter = new HotCityAdapter();
					hotCityGridView.setAdapter(hotCityAdapter);
					addCache("http://api.health-app.example/2.0.5/AppService/Service/loadHotAreaList", hotCitiList);
				}
			}
		});

	}

	@Background
	void getCityData() {
		try {
			// The asset text is turned into bytes and decoded as UTF-8; any failure is only logged
			// and leaves cityList null.
			String cityJson = new String(IOUtil.getFromAssets("city.dat", this).getBytes(), "utf-8");
			cityList = JsonUtil.jsonArrayToJava(cityJson, new TypeToken<List<City>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Called whether or not parsing succeeded, so the header and adapter are always built; the
		// annotation posts it to the main thread.
		setListHeader();
	}

	@UiThread
	void setListHeader() {
		// A null progressBar means the header was already built or onDestroy released the dialog,
		// so nothing is added a second time.
		if (progressBar == null) {
			return;
		}
		progressBar.dismiss();
		progressBar = null;

		LinearLayout header = (LinearLayout) inflater.inflate(R.layout.city_choice_header, null);
		locationCityText = (TextView) header.findViewById(R.id.location_city);
		hotCityGridView = (NoScrollGridView) header.findViewById(R.id.hot_city_grid);
		locationProgressBar = (ProgressBar) header.findViewById(R.id.location_progress_bar);
		locationProgressBar.setVisibility(View.VISIBLE);
		// 将HeaderView添加到ListView的顶部。必须在setAdapter前调用
		listView.addHeaderView(header);

		if (cityList != null) {
			// Relies on City's own ordering, which the sidebar's first-position lookup needs.
			Collections.sort(cityList);
		} else {
			// On failure the adapter still gets built, with a null list.
			showToast("获取城市信息失败");
		}

		cityAdapter = new SortAdapter(this, cityList);
		listView.setAdapter(cityAdapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		listView.setOnItemClickListener(this);
		// The list and the grid share this activity as click listener; onItemClick tells them
		// apart by view id.
		hotCityGridView.setOnItemClickListener(this);

		location();
		getHotCity();
	}

	/**
	 * 返回城市选择结果
	 */
	private void setCityResult(int position) {
		// 要将点击的位置减去headView的数量，否则在下边无法获得子项
		if (position < listView.getHeaderViewsCount()) {
			return;
		}
		// Taps on header rows are ignored above; otherwise, with one header, list position 3 maps
		// to adapter item 2.
		City city = (City) cityAdapter.getItem(position - listView.getHeaderViewsCount());
		Intent intent = new Intent();
		intent.putExtra(CITY_NAME, city.getClass_name());
		intent.putExtra(CITY_ID, city.getClass_id());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void setHotCityResult(int position) {
		// Grid positions map straight to hotCitiList, because the grid has no header.
		HotCity city = (HotCity) hotCityAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra(CITY_NAME, city.getArea_name());
		intent.putExtra(CITY_ID, city.getArea_id());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 根据输入框中的值来过滤数据，并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		if (cityList == null) {
			return;
		}
		List<City> filterDateList = new ArrayList<City>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter shows the full list. It is the same list object, so the sort below
			// reorders cityList itself.
			filterDateList = cityList;
		} else {
			filterDateList.clear();
			for (City city : cityList) {
				String name = city.getClass_name();
				// A city matches if its name contains the text anywhere or its spelling starts
				// with it. Both tests are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| city.getSpell().startsWith(filterStr.toString())) {
					filterDateList.add(city);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList);
		cityAdapter.updateListView(filterDateList);
	}

	private double pos_X;// 纬度
	private double pos_Y;// 经度

	@Override
	public void locationFinish(BDLocation location) {
		// 可能定位失败
		if (location != null) {
			pos_X = location.getLatitude();
			pos_Y = location.getLongitude();

			getLocationCity();
		}
	}

	private void getLocationCity() {
		RequestParams params = new RequestParams();
		// Latitude and longitude are sent as decimal strings.
		params.put("posX", pos_X + "");
		params.put("posY", pos_Y + "");

		HttpClient.get(this, "http://api.health-app.example/2.0.5/AppService/Service/loadAreaByLbs", params,
				new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				LocationCityResult cityResult = JsonUtil.jsonObjToJava(content, LocationCityResult.class);
				// A reply without data is shown as a failed lookup, and the label is disabled so
				// it cannot be tapped.
				if (cityResult != null && cityResult.getData() != null) {
					locationCity = cityResult.getData();

					locationCityText.setText(locationCity.getClass_name());
					locationCityText.setOnClickListener(CityChoiceActivity.this);
				} else {
					locationCityText.setText("定位失败");
					locationCityText.setEnabled(false);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				locationCityText.setText("定位失败");
				locationCityText.setEnabled(false);
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				// Runs after success and after failure alike, swapping the spinner for the label.
				locationProgressBar.setVisibility(View.GONE);
				locationCityText.setVisibility(View.VISIBLE);
				super.onFinish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so no result arrives after the activity is gone.
		if (locationUtil != null) {
			locationUtil.stopLocation();
			locationUtil = null;
		}
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
			progressBar = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.city_list:
			setCityResult(position);
			break;
		case R.id.hot_city_grid:
			setHotCityResult(position);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_city:
			Intent intent = new Intent();
			// locationCity is set here, because the label gets this listener only after a lookup
			// that returned data.
			intent.putExtra(CITY_NAME, locationCity.getClass_name());
			intent.putExtra(CITY_ID, locationCity.getClass_id());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private HotCityAdapter hotCityAdapter;

	/**
	 * Reads hotCitiList live, so getCount reports 0 while the list is null.
	 */
	private class HotCityAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return hotCitiList != null ? hotCitiList.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return hotCitiList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
	
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
		HotCityViewHolder holder;
		if (convertView == null) {
			// Recycled rows reuse the holder kept in the tag, which saves a view lookup on each
			// bind.
			convertView = inflater.inflate(R.layout.hot_city_item, null);
			holder = new HotCityViewHolder();
			holder.cityName = (TextView) convertView.findViewById(R.id.hot_city_name);
			convertView.setTag(holder);
		} else {
			holder = (HotCityViewHolder) convertView.getTag();
		}
		
		// 设置数据
		holder.cityName.setText(hotCitiList.get(position).getArea_name());
		return convertView;
	}
	}
	private static class HotCityViewHolder {
			TextView cityName;
		}
}
