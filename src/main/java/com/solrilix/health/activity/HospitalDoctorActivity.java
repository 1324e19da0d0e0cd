/*
 * Shows a paged, pull-to-refresh list of either doctors (unitType 1) or health institutions
 * (unitType 2), fetched from a remote list service. Results can be filtered by area, by a shopping
 * centre's coordinates or by a nearby radius, and sorted in a chosen order. Loading starts only
 * when a location fix arrives in locationFinish, which stores the device coordinates and requests
 * the first page. The area and sort popups call back into the activity, which updates the shared
 * filter fields and starts a pull refresh so the next request reads them. Each response is parsed
 * into doctorList or hospitalList, and the matching adapter is created once and then notified.
 */
package com.solrilix.health.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.solrilix.health.R;
import com.solrilix.health.activity.util.ServiceAreaPopup;
import com.solrilix.health.activity.util.ServiceSortPopup;
import com.solrilix.health.bean.baseinfo.Doctor;
import com.solrilix.health.bean.baseinfo.Hospital;
import com.solrilix.health.bean.baseinfo.LocationCity;
import com.solrilix.health.bean.baseinfo.result.DoctorResult;
import com.solrilix.health.bean.baseinfo.result.HospitalResult;
import com.solrilix.health.util.GpsLocationUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.Utils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.MyRatingBar;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations fills the annotated views and extras before init runs. The class implements
 * the popup and location callbacks so those helpers report straight back here.
 */
@EActivity(R.layout.activity_hospital_doctor)
public class HospitalDoctorActivity extends BaseActivity implements ServiceAreaPopup.OnAreaChangeListener,
		ServiceSortPopup.OnSortChangeListener, GpsLocationUtil.LocationFinish {

	@ViewById(R.id.bar_view)
	LinearLayout barView;
	@ViewById(R.id.area)
	TextView areaText;
	@ViewById(R.id.sort)
	TextView sortText;
	@ViewById(R.id.classify_view)
	LinearLayout classifyView;
	@ViewById(R.id.hospital_doctor_list)
	PullToRefreshListView refreshListView;
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;
	@SystemService
	LayoutInflater inflater;

	/**
	 * Its class_id is the default area sent with requests, and its class_name is the label
	 * restored when the whole-city entry is picked.
	 */
	@Extra
	protected LocationCity locationCity;
	/**
	 * 1 selects doctors and 2 selects institutions. The value is sent to the server and also
	 * chooses the title and the parser; any other value sets no title and leaves responses
	 * unparsed.
	 */
	@Extra
	protected int unitType;

	private ListView mListView;

	private AwaitProgressBar progressBar;

	private ServiceSortPopup sortPopup;
	private ServiceAreaPopup areaPopup;
	private GpsLocationUtil locationUtil;
	/**
	 * Next page to request on pull-up. It becomes 2 after a successful refresh and grows by one
	 * after each successful pull-up load.
	 */
	private int pageIndex = 1;
	private DoctorAdapter doctorAdapter;
	private HospitalAdapter hospitalAdapter;
	/**
	 * True only when the last successful page held at least 20 entries; onFinish uses it to switch
	 * scroll loading on or off.
	 */
	private boolean hasMoreData = false;
	private List<Hospital> hospitalList = new ArrayList<Hospital>();
	private List<Doctor> doctorList = new ArrayList<Doctor>();
	private String cityId;
	/**
	 * Parallel arrays: index i holds a server sort value and its label, and the empty value means
	 * default ordering.
	 */
	private String[] orders = { "", "distance", "score" };
	private String[] orderStrs = { "智能排序", "离我最近", "评价最高" };
	private String order = "";
	/**
	 * posX receives the fix's latitude and posY its longitude; both stay 0 until a fix arrives.
	 */
	private double posX;
	private double posY;
	/**
	 * Replace the device coordinates in requests while isShopMallCenter is set.
	 */
	private double shop_X;
	private double shop_Y;
	private String distance;
	/**
	 * The area callbacks set at most one of these two flags and clear the other, so the modes
	 * never both apply.
	 */
	private boolean isShopMallCenter = false;
	private boolean isNearby = false;

	@AfterViews
	void init() {

		if (locationCity != null) {
			cityId = locationCity.getClass_id();
		}

		if (unitType == 1) {
			actionBar.setTitle("医生");
		} else if (unitType == 2) {
			actionBar.setTitle("健康机构");
		}

		progressBar = new AwaitProgressBar(this);
		progressBar.setProgressText("努力加载中...");
		progressBar.show();

		locationUtil = new GpsLocationUtil(this, this);
		// No request is made here; the first one comes from locationFinish, so the progress bar
		// stays up until a fix is delivered.
		locationUtil.startLocation();

		mListView = refreshListView.getRefreshableView();
		classifyView.setVisibility(View.GONE);
		sortText.setText("智能排序");
	
		areaPopup = new ServiceAreaPopup(this, refreshListView, getWindow(),
				this);
		sortPopup = new ServiceSortPopup(this, getWindow(), this);
		areaText.setText(locationCity.getClass_name());

		refreshListView.setScrollLoadEnabled(true);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down passes true, which requests page 1 and clears the list on
						// success; pull-up passes false and appends page pageIndex.
						getHospitalDoctor(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getHospitalDoctor(false);
					}
				});

	}

	@Click({ R.id.area_view, R.id.sort_view })
	void click(View v) {
		switch (v.getId()) {
		case R.id.area_view:
			// The area popup is rebuilt from the city's id on each open.
			areaPopup
					.getAreaPopup(locationCity.getClass_id())
					.showPopupLoction(barView);
			break;
		case R.id.sort_view:
			sortPopup.getSortPopup(orders, orderStrs).showPopupLoction(barView);
			break;
		default:
			break;
		}
	}

	private void getHospitalDoctor(final boolean isRefresh) {
		// RequestParams keeps one value per key, so the shop-centre branch below overwrites the
		// device posX and posY put here.
		RequestParams params = new RequestParams();
		params.put("unitType", unitType + "");
		params.put("pageSize", "20");
		// Example: after a successful refresh pageIndex is 2, so the next pull-up sends pageNo=2,
		// and then pageNo=3 after that one succeeds.
		params.put("pageNo", (isRefresh ? 1 : pageIndex) + "");
		params.put("order", order);
		params.put("posX", posX + "");
		params.put("posY", posY + "");

		// In nearby mode areaId is still sent, because isShopMallCenter is false in that mode.
		if (isNearby) {
			params.put("distance", distance);
		}

		// A shopping-centre search uses the centre's coordinates instead of the area
		if (isShopMallCenter) {
			params.put("posX", shop_X + "");
			params.put("posY", shop_Y + "");
		} else {
			params.put("areaId", cityId);
		}
		HttpClient.get(this, "http://api.provider.example/2.0.5/AppService/Service/findHospitalList", params,
				new HttpClient.HttpClientHandler(this) {

					@Override
					public void onSuccess(String content) {
						switch (unitType) {
						case 1:
							parseDoctor(content, isRefresh);
							break;

						case 2:
							parseHospital(content, isRefresh);
							break;
						}

					}

					@Override
					public void onFinish() {
						// Both indicators are completed because the request may have come from
						// either direction. Scroll loading then follows the hasMoreData value from
						// the last successful parse.
						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete();
						refreshListView.setScrollLoadEnabled(hasMoreData);

						if (progressBar != null && progressBar.isShowing()) {
							progressBar.dismiss();
						}
						super.onFinish();
					}

				});
	}

	private void parseHospital(String content, boolean isRefresh) {
		HospitalResult result = JsonUtil.jsonObjToJava(content,
				HospitalResult.class);

		// If the result is missing or not 1, the list, page and hasMoreData stay as they were, but
		// the adapter is still refreshed below so the empty view matches the list.
		if (null != result && result.getResult() == 1) {

			// Example: a refresh sets pageIndex to 2, and a later load moves it from 2 to 3.
			pageIndex = isRefresh ? 2 : pageIndex + 1;
			if (isRefresh) {
				hospitalList.clear();
			}
			List<Hospital> list = result.getData();
			if (null != list) {
				hospitalList.addAll(list);
			}

			// 20 matches the pageSize sent. With exactly 40 items, the third request returns none,
			// which turns scroll loading off.
			if (null != list && list.size() >= 20) {
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
		}
		setHospitalAdapter();
	}

	private void parseDoctor(String content, boolean isRefresh) {
		DoctorResult result = JsonUtil.jsonObjToJava(content,
				DoctorResult.class);

		if (null != result && result.getResult() == 1) {

			pageIndex = isRefresh ? 2 : pageIndex + 1;
			if (isRefresh) {
				doctorList.clear();
			}
			List<Doctor> list = result.getData();
			if (null != list) {
				doctorList.addAll(list);
			}

			if (null != list && list.size() >= 20) {
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
		}
		setDoctorAdapter();
	}

	private LinearLayout getEmptyView() {
		((TextView) emptyView.findViewById(R.id.empty_text)).setText("没有找到你需要的管家或机构");
		return emptyView;
	}

	private void setHospitalAdapter() {
		// The adapter reads hospitalList directly, so notifyDataSetChanged is enough after later
		// loads.
		if (hospitalAdapter == null) {
			hospitalAdapter = new HospitalAdapter();
			mListView.setAdapter(hospitalAdapter);
		} else {
			hospitalAdapter.notifyDataSetChanged();
		}

		if (hospitalAdapter.getCount() == 0) {
			getEmptyView().setVisibility(View.VISIBLE);
		} else {
			getEmptyView().setVisibility(View.GONE);
		}
	}

	private void setDoctorAdapter() {
		if (doctorAdapter == null) {
			doctorAdapter = new DoctorAdapter();
			mListView.setAdapter(doctorAdapter);
		} else {
			doctorAdapter.notifyDataSetChanged();
		}
		if (doctorAdapter.getCount() == 0) {
			getEmptyView().setVisibility(View.VISIBLE);
		} else {
			getEmptyView().setVisibility(View.GONE);
		}
		// Doctor loads also dismiss the progress bar here, besides in onFinish.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	/**
	 * Reads doctorList live, so its count tracks clears and appends. Rows are recycled through the
	 * ViewHolder kept in each view's tag.
	 */
	private class DoctorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return doctorList != null ? doctorList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return doctorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.service_list_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.service_image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.provider = (TextView) convertView
						.findViewById(R.id.provider);
				holder.priceView = (LinearLayout) convertView
						.findViewById(R.id.price_view);
				holder.starEvaluateView = (LinearLayout) convertView
						.findViewById(R.id.star_evaluate_view);
				holder.ratingBar = (MyRatingBar) convertView
						.findViewById(R.id.star_evaluate);
				holder.evaluateScore = (TextView) convertView
						.findViewById(R.id.evaluate_score);
				holder.starEvaluateView = (LinearLayout) convertView
						.findViewById(R.id.star_evaluate_view);
				holder.starEvaluateView = (LinearLayout) convertView
						.findViewById(R.id.star_evaluate_view);
				holder.effect = (TextView) convertView.findViewById(R.id.effect);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Doctor doctor = doctorList.get(position);
			// The fixed picture is set first, then loadListItemImage is given the doctor's photo
			// URL and a loading placeholder.
			holder.image.setImageResource(R.drawable.picture3);

			holder.starEvaluateView.setVisibility(View.VISIBLE);
			holder.priceView.setVisibility(View.GONE);
			UIUtils.loadListItemImage(HospitalDoctorActivity.this,
					doctor.getPhotoimg(), holder.image, mListView,
					R.drawable.loading_img);
			holder.title.setText(doctor.getRealname());

			String serviceCount = doctor.getService_count();
			// A count of "0" shows the no-service text; any other value is shown as "provides N
			// services".
			if (serviceCount.equals("0")) {
				holder.provider.setText("暂未提供服务");
			} else {
				holder.provider.setText("提供" + serviceCount + "个服务");
			}

			// comment_sore must be numeric text, since it is parsed as a float both for the stars
			// and for the one-decimal score.
			holder.ratingBar.setRating(Float.parseFloat(doctor
					.getComment_sore()));
			// "0.0" keeps one decimal and a zero integer part: 1234 m gives "1.2km", 300 m
			// gives "0.3km".
			DecimalFormat df = new DecimalFormat("0.0");
			float sore = Float.parseFloat(doctor.getComment_sore());
			holder.evaluateScore.setText(df.format(sore));
			// The result is treated as metres: it is divided by 1000 and shown with a km suffix.
			double distance = Utils.gps2m(posX, posY, doctor.getPosx(), doctor.getPosy());
			holder.distance.setText(df.format(distance/1000) + "km");

			holder.effect.setText(doctor.getAddress());
			convertView.setOnClickListener(new OnItemClick(doctor));
			return convertView;
		}
	}

	/**
	 * Uses the same row layout as DoctorAdapter. It sets no fixed picture first and shows the
	 * score text unformatted.
	 */
	private class HospitalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hospitalList != null ? hospitalList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return hospitalList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.service_list_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.service_image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.provider = (TextView) convertView
						.findViewById(R.id.provider);
				holder.priceView = (LinearLayout) convertView
						.findViewById(R.id.price_view);
				holder.starEvaluateView = (LinearLayout) convertView
						.findViewById(R.id.star_evaluate_view);
				holder.ratingBar = (MyRatingBar) convertView
						.findViewById(R.id.star_evaluate);
				holder.evaluateScore = (TextView) convertView
						.findViewById(R.id.evaluate_score);
				holder.starEvaluateView = (LinearLayout) convertView
						.findViewById(R.id.star_evaluate_view);
				holder.starEvaluateView = (LinearLayout) convertView
						.findViewById(R.id.star_evaluate_view);
				holder.effect = (TextView) convertView.findViewById(R.id.effect);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Hospital hospital = hospitalList.get(position);

			holder.starEvaluateView.setVisibility(View.VISIBLE);
			holder.priceView.setVisibility(View.GONE);
			UIUtils.loadListItemImage(HospitalDoctorActivity.this,
					hospital.getPhotoimg(), holder.image, mListView,
					R.drawable.loading_img);
			holder.title.setText(hospital.getUnitname());

			String serviceCount = hospital.getService_count();
			if (serviceCount.equals("0")) {
				holder.provider.setText("暂未提供服务");
			} else {
				holder.provider.setText("提供" + serviceCount + "个服务");
			}

			holder.ratingBar.setRating(Float.parseFloat(hospital
					.getComment_sore()));
			// The score string is shown exactly as received, unlike doctor rows, which format it
			// to one decimal.
			holder.evaluateScore.setText(hospital.getComment_sore());

			double distance = Utils.gps2m(posX, posY, hospital.getPosx(), hospital.getPosy());
			DecimalFormat df = new DecimalFormat("0.0");

			holder.distance.setText(df.format(distance/1000) + "km");

			holder.effect.setText(hospital.getAddress());
			convertView.setOnClickListener(new OnItemClick(hospital));
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView title;
		TextView provider;
		LinearLayout priceView;
		LinearLayout starEvaluateView;
		MyRatingBar ratingBar;
		TextView evaluateScore;
		TextView effect;
		TextView distance;
	}

	@Override
	public void OnSortChange(String order, String sortName) {
		sortText.setText(sortName);
		this.order = order;
		refreshListView.doPullRefreshing(true, 0l);
	}

	@Override
	public void onAreaChanged(String id, String name) {
		isShopMallCenter = false;
		isNearby = false;
		// For the whole-city entry, the label shows the city's own name instead.
		if (name.equals("全城")) {
			areaText.setText(locationCity.getClass_name());
		} else {
			areaText.setText(name);
		}
		cityId = id;
		refreshListView.doPullRefreshing(true, 0l);

	}

	@Override
	public void onShopMallCenter(double pos_x, double pos_y, String name) {
		isShopMallCenter = true;
		isNearby = false;
		areaText.setText(name);
		shop_X = pos_x;
		shop_Y = pos_y;
		refreshListView.doPullRefreshing(true, 0l);
	}

	@Override
	public void locationFinish(BDLocation location) {
		if (location != null) {
			posX = location.getLatitude();
			posY = location.getLongitude();
			getHospitalDoctor(true);
		}

	}

	/**
	 * Holds the row's item. Doctors and hospitals both open the same detail activity, with the
	 * personid as sellerId and the display name.
	 */
	private class OnItemClick implements View.OnClickListener {
		private Object object;

		public OnItemClick(Object object) {
			this.object = object;
		}

		@Override
		public void onClick(View v) {
			if (object instanceof Doctor) {
				Doctor doctor = (Doctor) object;
				Bundle bundle = new Bundle();
				bundle.putString("sellerId", doctor.getPersonid());
				bundle.putString("name", doctor.getRealname());
				intentTo(HospitalDoctorDetailActivity_.class, bundle);

			} else if (object instanceof Hospital) {
				Hospital hospital = (Hospital) object;
				Bundle bundle = new Bundle();
				bundle.putString("sellerId", hospital.getPersonid());
				bundle.putString("name", hospital.getUnitname());

				intentTo(HospitalDoctorDetailActivity_.class, bundle);
			}
		}

	}

	@Override
	public void onNearby(String nearby) {
		isNearby = true;
		isShopMallCenter = false;
		distance = nearby;
		areaText.setText("附近" + nearby + "m");
		refreshListView.doPullRefreshing(true, 0l);
	}

	@Override
	protected void onDestroy() {
		if (locationUtil != null) {
			locationUtil.stopLocation();
			locationUtil = null;
		}
		super.onDestroy();
	}
}
