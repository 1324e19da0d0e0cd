/*
 * Shows up to four recommended doctors in a grid, first from a response stored in the file cache
 * and then from a network request. init runs once the grid is bound. It reads the cached JSON
 * stored under RECOMMEND_DOCTOR_KEY and passes the parsed result to setRecommendDoctorAdapter.
 * getRecommendDoctor needs mContext and fileCache, which init sets, so it must be called after
 * init. A reply from the network overwrites the cache and is then shown the same way, and
 * onRefreshFinish runs in onFinish. The adapter reads the shared doctorList field on every call,
 * and tapping a cell opens the doctor detail screen with that doctor's id and name.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.HospitalDoctorDetailActivity_;
import com.solrilix.health.bean.baseinfo.Doctor;
import com.solrilix.health.bean.baseinfo.result.DoctorResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.CircularImage;
import com.solrilix.health.widget.NoScrollGridView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_main_recommend_doctor)
public class MainRecommendDoctorView extends BaseView {
	/**
	 * Key under which the last raw response is written to and read from the file cache; the code
	 * only compares it as a string and never requests it.
	 */
	private static final String RECOMMEND_DOCTOR_KEY = "http://api.health.example/2.0.5/AppService/Service/findHospitalListrecommend";
	private Context mContext;
	private FileCache fileCache;
	@ViewById(R.id.recommend_doctor_view)
	protected NoScrollGridView recommendDoctorView;
	@SystemService
	protected LayoutInflater inflater;
	
	/**
	 * Shared with the adapter. Each parse that is not null replaces this list, and the adapter
	 * reads it on every call, so it must be non-null whenever the adapter exists.
	 */
	private List<Doctor> doctorList;
	private RecommendDoctorAdapter adapter;
	
	public MainRecommendDoctorView(Context context) {
		super(context);
	}
	
	public MainRecommendDoctorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainRecommendDoctorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@AfterViews
	protected void init() {
		mContext = getContext();
		fileCache = new FileCache(mContext);
		// On first launch the cache may hold nothing. When parsing yields null,
		// setRecommendDoctorAdapter does nothing and the view stays as inflated.
		String cache = fileCache.getCache(RECOMMEND_DOCTOR_KEY);
		DoctorResult result = JsonUtil.jsonObjToJava(cache, DoctorResult.class);
		setRecommendDoctorAdapter(result);
	}
	
	/**
	 * Asks for page 1 with a page size of 4, which matches the cap in the adapter's getCount.
	 */
	public void getRecommendDoctor() {
		RequestParams params = new RequestParams();
		params.put("unitType", "1");
		params.put("pageNo", "1");
		params.put("pageSize", "4");
		HttpClient.get(mContext, "http://api.health.example/2.0.5/AppService/Service/findHospitalList", params, new HttpClient.HttpClientHandler(mContext) {
			@Override
			public void onSuccess(String response) {
				// The raw response is cached before it is parsed, so the next init replays exactly
				// this reply, even when its list is empty.
				fileCache.addFileCache(RECOMMEND_DOCTOR_KEY, response);
				DoctorResult result = JsonUtil.jsonObjToJava(response, DoctorResult.class);
				setRecommendDoctorAdapter(result);
			}

			// A failure leaves the grid and the cache as they were; the refresh still ends through
			// onFinish.
			@Override
			public void onFailure(Throwable error) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
				onRefreshFinish();
			}
		});
	}
	
	/**
	 * A null result changes nothing, a missing or empty list hides the whole view, and a non-empty
	 * list shows it. The adapter and click listener are created only for the first non-empty list.
	 * Later lists reach the grid through notifyDataSetChanged, because the adapter reads
	 * doctorList directly.
	 */
	private void setRecommendDoctorAdapter(DoctorResult result) {
		if (result != null) {
			doctorList = result.getData();
			if (doctorList == null || doctorList.size() == 0) {
				this.setVisibility(View.GONE);
			} else {
				this.setVisibility(View.VISIBLE);
				if (adapter == null) {
					adapter = new RecommendDoctorAdapter();
					recommendDoctorView.setAdapter(adapter);
					recommendDoctorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
							// The position indexes doctorList directly. This matches the cells
							// because getCount takes at most the first four entries.
							Doctor doctor = (Doctor) adapter.getItem(position);
							HospitalDoctorDetailActivity_.intent(mContext)
								.extra("sellerId", doctor.getPersonid())
								.extra("name", doctor.getRealname())
								.start();
						}
					});
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private class RecommendDoctorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Caps the grid at four cells: a list of 7 gives 4, and a list of 3 gives 3.
			int size = doctorList.size();
			if (size > 4) {
				size = 4;
			}
			return size;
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
			// Reuses a recycled cell when one is given. The image, name and department are all
			// rebound below on every call, so a reused cell shows the current doctor.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.recommend_doctor_item, null);
			}
			Doctor doctor = doctorList.get(position);
			CircularImage head = (CircularImage) convertView.findViewById(R.id.head);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView description = (TextView) convertView.findViewById(R.id.description);
			
			UIUtils.loadListItemImage(mContext, doctor.getPhotoimg(), head, recommendDoctorView, R.drawable.loading_img);
			name.setText(doctor.getRealname());
			description.setText(doctor.getDepartmentname());
			
			return convertView;
		}
	}
}
