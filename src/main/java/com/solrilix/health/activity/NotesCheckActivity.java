/*
 * Shows one health record passed in the "notes" extra: its date and name, its health index, and
 * two groups of risks fetched from the server by the record's identity number. parseData stores
 * the reply in riskList. getRiskType then splits it by the codes "jkfx" and "jbfx". Each group is
 * drawn as inflated rows with a disabled seek bar and a value label placed above it.
 */
package com.solrilix.health.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.Notes;
import com.solrilix.health.bean.baseinfo.Risk;
import com.solrilix.health.bean.baseinfo.result.RiskResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 档案查看
 */
@EActivity(R.layout.notes_check_fragment)
public class NotesCheckActivity extends BaseActivity {

	@ViewById(R.id.notes_check_date_name)
	TextView dateName;
	@ViewById(R.id.notes_check_status)
	TextView status;
	@ViewById(R.id.notes_check_index)
	TextView index;
	@ViewById(R.id.health_risk_view)
	LinearLayout healthRiskView;
	@ViewById(R.id.health_risk_num)
	TextView healthRiskNum;
	@ViewById(R.id.sickness_risk_view)
	LinearLayout sicknessRiskView;
	@ViewById(R.id.sickness_risk_num)
	TextView sicknessRiskNum;
	
	/**
	 * Holds the last reply's risks, shared between parseData and getRiskType. It is null before
	 * any reply and after a reply with result 0.
	 */
	private List<Risk> riskList;

	@AfterViews
	void init() {
		Bundle bundle = getIntent().getExtras();
		// Without extras no request is sent and only the title is set.
		if (bundle != null) {
			Notes notes = (Notes)bundle.getSerializable("notes");
			String identityNo = notes.getRecords_identity();
			// The request starts before the text fields are filled; the risk rows appear only when
			// parseData handles the reply.
			loadRiskList(identityNo);
			// The date and the record name are joined with no separator.
			dateName.setText(notes.getAdd_date()+notes.getRecords_name());
			index.setText(notes.getHealth_index());
		}
		actionBar.setTitle(R.string.check_notes);
	}

	private void loadRiskList(String identityNo) {
		RequestParams params = new RequestParams();
		params.put("identityNo", identityNo);
		HttpClient.get(this, "http://api.healthapp.example/2.0.5/AppHome/AppService/findRiskList.html", params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				parseData(content);
			}
		});
	}
	
	private void parseData(String content) {
		RiskResult result = JsonUtil.jsonObjToJava(content, RiskResult.class);
		if (result != null) {
			// Assigned before the result code is checked, then cleared on code 0. Any other code
			// draws both groups.
			riskList = result.getData();
			if (result.getResult() == 0) {
				showToast(result.getMessage());
				riskList = null;
			} else {
				// Two filter passes over the same riskList, one per group code.
				getHealthRisk(getRiskType("jkfx"));
				getSicknessRisk(getRiskType("jbfx"));
			}
		}
	}

	/**
	 * Returns a new list of the risks whose type equals the given code, in reply order. It returns
	 * an empty list when riskList is null, so both group methods then draw zero rows.
	 */
	private List<Risk> getRiskType(String type) {
		List<Risk> list = new ArrayList<Risk>();
		if (riskList == null) {
			return list;
		}
		for (Risk risk : riskList) {
			if (risk.getRisk_type().equals(type)) {
				list.add(risk);
			}
		}
		return list;
	}
	/**
	 * Clears earlier rows first so a repeated reply does not duplicate them. The count label shows
	 * the group size, and each row is labelled with the item name.
	 */
	private void getHealthRisk(List<Risk> list) {
		healthRiskView.removeAllViews();
		healthRiskNum.setText("" + list.size());
		for (int i = 0; i < list.size(); i++) {
			LinearLayout healthRiskLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.risk_item, null);
			TextView content = (TextView)healthRiskLayout.findViewById(R.id.risk_content);
			content.setText(list.get(i).getItems_name());
			SeekBar seekBar = (SeekBar)healthRiskLayout.findViewById(R.id.risk_seek);
			TextView seekNum = (TextView)healthRiskLayout.findViewById(R.id.seek_bar_num);
			// The index text is parsed as a float and truncated, for example "6.8" becomes 6. The
			// bar and the label offset use 6, while the label shows the original "6.8".
			int index = (int)Float.parseFloat(list.get(i).getRisk_index());
			seekNum.setText(list.get(i).getRisk_index());
			// 为屏幕分辨率做适配
			RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			float fDensity = getResources().getDisplayMetrics().density;
			// The label moves 10 dp for each index unit plus 7 dp, converted to pixels with the
			// screen density. For example, index 6 at density 2.0 gives 6*10*2 + 7*2 = 134 px.
			paramsStrength.leftMargin = (int)(index * 10 * fDensity + 7 * fDensity);
			seekNum.setLayoutParams(paramsStrength);
			seekNum.setLayoutParams(paramsStrength);
			seekBar.setProgress(index);
			// Disabled so the bar only shows the value and cannot be dragged.
			seekBar.setEnabled(false);
			healthRiskView.addView(healthRiskLayout);
		}
	}
	/**
	 * Same drawing as getHealthRisk, but for the sickness group: rows are labelled with the
	 * disease name and go into sicknessRiskView.
	 */
	private void getSicknessRisk(List<Risk> list) {
		sicknessRiskView.removeAllViews();
		sicknessRiskNum.setText("" + list.size());
		for (int i = 0; i < list.size(); i++) {
			LinearLayout healthRiskLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.risk_item, null);
			TextView content = (TextView)healthRiskLayout.findViewById(R.id.risk_content);
			content.setText(list.get(i).getDiseares_name());
			SeekBar seekBar = (SeekBar)healthRiskLayout.findViewById(R.id.risk_seek);
			TextView seekNum = (TextView)healthRiskLayout.findViewById(R.id.seek_bar_num);
			int index = (int)Float.parseFloat(list.get(i).getRisk_index());
			seekNum.setText(list.get(i).getRisk_index());
			// 为屏幕分辨率做适配
			RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			float fDensity = getResources().getDisplayMetrics().density;
			paramsStrength.leftMargin = (int)(index * 10 * fDensity + 7 * fDensity);
			seekNum.setLayoutParams(paramsStrength);
			seekBar.setProgress(index);
			seekBar.setEnabled(false);
			sicknessRiskView.addView(healthRiskLayout);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
