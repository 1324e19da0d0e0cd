/*
 * Shows details for one symptom picked in the self-check list: its title, related conditions,
 * questions of that type, and a small grid of hospital entries. init starts three independent HTTP
 * requests, and each fills its own section when its reply arrives, in no fixed order. The
 * complication and question requests run only when a Symptom extra is present and both send
 * symptom.id, while the hospital request always runs. Tapping a question opens its chat with read
 * set to true, and tapping a grid entry opens the doctor detail screen.
 */
package com.solrilix.health.activity.healthmap;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.activity.HospitalDoctorDetailActivity_;
import com.solrilix.health.activity.PublicQuestionChatActivity_;
import com.solrilix.health.bean.baseinfo.Doctor;
import com.solrilix.health.bean.baseinfo.QuestionList;
import com.solrilix.health.bean.baseinfo.QuestionTypeDetail;
import com.solrilix.health.bean.baseinfo.Symptom;
import com.solrilix.health.bean.baseinfo.result.DoctorResult;
import com.solrilix.health.bean.baseinfo.result.QuestionListResult;
import com.solrilix.health.bean.baseinfo.result.QuestionTypeDetailResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.view.FixGridLayout;
import com.solrilix.health.widget.NoScrollGridView;
import com.solrilix.health.widget.RoundedImageView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_health_map_detail)
public class HealthMapDetailActivity extends BaseActivity {

	@Extra
	protected String gender;

	@Extra
	protected Symptom symptom;

	@ViewById
	protected FixGridLayout layout_maybe;

	@ViewById
	protected TextView txt_title;

	@ViewById
	protected LinearLayout container_question;

	@ViewById
	protected NoScrollGridView grid_recommend;

	@SystemService
	protected LayoutInflater inflater;

	private RecStewardAdapter recStewardAdapter;
	/**
	 * Shared by parseMyGroupData and the adapter; it is changed in place so notifyDataSetChanged
	 * picks up the new entries.
	 */
	private List<Doctor> recStewardList = new ArrayList<Doctor>();;
	private Activity activity;

	@AfterViews
	protected void init() {
		actionBar.setTitle("健康自查");
		activity = this;
		getHealthInstituitions();
		getComplication();
		getLoadQuestionList();
		// The title needs both extras, joining gender and symptom name with a tab; otherwise
		// txt_title is left unchanged.
		if(gender != null && symptom != null){
			txt_title.setText(gender + "\t" + symptom.name);
		}
	}

	private void getLoadQuestionList() {
		if (symptom != null) {
			HttpClient.get(activity, "http://api.health.example/2.0.5/AppService/Question/loadQuestionList",
					new RequestParams("typeid", symptom.id), new HttpClient.HttpClientHandler(activity) {
				@Override
				public void onSuccess(String content) {

					// Each QuestionList in the reply becomes one inflated row appended to
					// container_question; an empty reply adds nothing, and rows are only appended,
					// never cleared.
					if (!TextUtils.isEmpty(content)) {
						QuestionListResult questionListResult = new Gson().fromJson(content, QuestionListResult.class);
						List<QuestionList> questions = questionListResult.getData();
						for (QuestionList question : questions) {
							String problem = question.problem;
							LinearLayout linearLayout = (LinearLayout) inflater.inflate(
									R.layout.layout_item_txt_question, null);
							TextView textView = (TextView) linearLayout.findViewById(R.id.txt);
							textView.setText(problem);
							linearLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The listener captures its own QuestionList, so each row
									// opens the chat for that row's question_id.
									PublicQuestionChatActivity_.intent(HealthMapDetailActivity.this)
											.extra("questionId", question.question_id).extra("read", true).start();
								}
							});
							container_question.addView(linearLayout);
						}
					}
				}
			});
		}
	}

	public void getComplication() {
		if (symptom != null) {
			HttpClient.get(activity, "http://api.health.example/2.0.5/AppService/Question/loadQuestionTypeDetails",
					new RequestParams("questionTypeId", symptom.id), new HttpClient.HttpClientHandler(activity) {
						@Override
						public void onSuccess(String content) {

							if (!TextUtils.isEmpty(content)) {
								QuestionTypeDetailResult questionTypeDetailResult = new Gson().fromJson(content,
										QuestionTypeDetailResult.class);
								QuestionTypeDetail detail = questionTypeDetailResult.data;
								String complication = detail.complication;
								if (!TextUtils.isEmpty(complication)) {
									// Items are separated by the literal "&nbsp;". For example,
									// "A&nbsp;B" gives two items, "A" and "B". A leading separator
									// yields an empty first item, and trailing empty items are
									// dropped by split.
									String[] split = complication.split("&nbsp;");
									for (String str : split) {
										ViewGroup relativeLayout = (ViewGroup) inflater.inflate(
												R.layout.txt_feel_mean_item, null);
										// Each complication item view carries its text both as its
										// tag and in txt_feel_item.
										relativeLayout.setTag(str);
										TextView txtFellItem = (TextView) relativeLayout
												.findViewById(R.id.txt_feel_item);
										txtFellItem.setText(str);
										layout_maybe.addView(relativeLayout);
									}
								}
							}
						}
					});
		}
	}

	private void getHealthInstituitions() {
		RequestParams params = new RequestParams();
		// Requests the first page, with at most four entries, of unit type "1".
		params.put("unitType", "1");
		params.put("pageNo", "1");
		params.put("pageSize", "4");
		HttpClient.get(activity, "http://api.health.example/2.0.5/AppService/Service/findHospitalList", params,
				new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				parseMyGroupData(content);
			}
		});
	}

	private void parseMyGroupData(String content) {
		DoctorResult result = JsonUtil.jsonObjToJava(content, DoctorResult.class);
		// A result code of 0 clears the list and shows the server message; any other code replaces
		// the list with the returned data, if any. A null parse result leaves the list as it was,
		// yet the adapter is still set or refreshed.
		if (result != null) {
			recStewardList.clear();
			if (result.getResult() == 0) {
				showToast(result.getMessage());
			} else {
				List<Doctor> list = result.getData();
				if (list != null) {
					recStewardList.addAll(list);
				}
			}
		}
		setRecStewardAdapter();
	}

	private void setRecStewardAdapter() {
		// The adapter and click listener are created on the first reply only; later replies just
		// refresh the grid.
		if (recStewardAdapter == null) {
			recStewardAdapter = new RecStewardAdapter();
			grid_recommend.setAdapter(recStewardAdapter);
			grid_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItem returns the Doctor at that position, whose personid is sent as
					// sellerId and realname as name.
					Doctor doctor = (Doctor) recStewardAdapter.getItem(position);
					Bundle bundle = new Bundle();
					bundle.putString("sellerId", doctor.getPersonid());
					bundle.putString("name", doctor.getRealname());
					intentTo(HospitalDoctorDetailActivity_.class, bundle);
				}
			});
		} else {
			recStewardAdapter.notifyDataSetChanged();
		}
	}

	private class RecStewardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recStewardList != null ? recStewardList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return recStewardList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled cells keep their inflated layout, but the three child views are looked up
			// and rebound on every call, so a reused cell never keeps the previous doctor's data.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_rec_steward_item, null);
			}
			RoundedImageView imageView = (RoundedImageView) convertView.findViewById(R.id.main_rec_image);
			TextView name = (TextView) convertView.findViewById(R.id.main_rec_name);
			TextView division = (TextView) convertView.findViewById(R.id.main_rec_division);

			Doctor doctor = recStewardList.get(position);
			// The photo is loaded through UIUtils, which is given the grid as well as the target
			// view, plus R.drawable.loading_img.
			UIUtils.loadListItemImage(activity, doctor.getPhotoimg(), imageView, grid_recommend,
					R.drawable.loading_img);
			name.setText(doctor.getRealname());
			division.setText(doctor.getDepartmentname());
			return convertView;
		}
	}

}
