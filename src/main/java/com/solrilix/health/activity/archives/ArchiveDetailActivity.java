/*
 * Shows one saved daily record read-only. The record comes either from a data object passed in or,
 * when only a record number is given, from the fetched record list, where the matching entry is
 * picked. Every path ends in showData. showData shows the empty view when there is no data, and
 * otherwise fills the meal, sport, body, mood and sleep sections from whichever parts are present.
 * A network failure also calls showData, so the user sees the empty view rather than blank fields.
 */
package com.solrilix.health.activity.archives;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.Record;
import com.solrilix.health.bean.baseinfo.archive.data;
import com.solrilix.health.bean.baseinfo.archive.ydtj;
import com.solrilix.health.bean.baseinfo.result.RecordResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 档案详细（日常档案）；子类ArchiveDetailActivity_为签入文件，成员须与其一致
 */
@EActivity(R.layout.activity_archive_detail)
public class ArchiveDetailActivity extends BaseActivity {

	@SystemService
	LayoutInflater inflater;

	/**
	 * Passed-in record; replaced by the fetched one when only recordNo is given.
	 */
	@Extra
	data data;
	@Extra
	String typeId;
	@Extra
	String title;
	@Extra
	String recordNo;

	@ViewById
	TextView txt_breakfast, txt_breakfast_time, txt_breakfast_detail, txt_lunch_time, txt_lunch_detail,
			txt_supper, txt_supper_time, txt_supper_detail, txt_other_time, txt_other_detail, txt_water,
			txt_water_detail, txt_stbs, txt_stbs_desc, txt_wdxq_desc, txt_smzl_time, txt_smzl_detail;
	@ViewById
	ImageView img_wdxq;
	@ViewById
	LinearLayout layout_container_sport_time;
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;

	@AfterViews
	void init() {
		actionBar.setTitle(TextUtils.isEmpty(title) ? "日常档案" : title);
		// With data already present there is nothing to fetch. With neither data nor a record
		// number there is nothing to look up, so showData shows the empty view.
		if (data != null || TextUtils.isEmpty(recordNo)) {
			showData();
			return;
		}
		// 只带档案编号时从服务器取档案，content为档案JSON
		RequestParams params = new RequestParams();
		params.add("recordNo", recordNo);
		// Falls back to model type 2, the same default ArchiveActivity sends when saving.
		params.add("modelTypeId", typeId == null ? "2" : typeId);
		HttpClient.get(this, Const.LOAD_HEALTH_RECORDS, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				RecordResult result = JsonUtil.jsonObjToJava(content, RecordResult.class);
				if (result != null && result.getResult() == 1 && result.getData() != null) {
					// Only the first entry whose records_no equals recordNo is used; if none
					// matches, data stays null and the empty view appears.
					for (Record record : result.getData()) {
						if (recordNo.equals(record.getRecords_no())) {
							data = JsonUtil.jsonObjToJava(record.getContent(), data.class);
							break;
						}
					}
				} else if (result != null) {
					showToast(result.getMessage());
				}
				// Runs on every success path, including when the server reports an error.
				showData();
			}

			@Override
			public void onFailure(Throwable error) {
				showData();
			}
		});
	}

	private void showData() {
		emptyView.setVisibility(data == null ? View.VISIBLE : View.GONE);
		if (data == null)
			return;
		// When ysqk is present, breakfast, lunch, supper, eatOther and drinkWater must all be
		// non-null, since each is read without a check.
		if (data.ysqk != null) {
			txt_breakfast_time.setText(data.ysqk.breakfast.time);
			txt_breakfast_detail.setText(data.ysqk.breakfast.toString());
			txt_lunch_time.setText(data.ysqk.lunch.time);
			txt_lunch_detail.setText(data.ysqk.lunch.toString());
			txt_supper_time.setText(data.ysqk.supper.time);
			txt_supper_detail.setText(data.ysqk.supper.toString());
			txt_other_time.setText(data.ysqk.eatOther.time);
			txt_other_detail.setText(data.ysqk.eatOther.toString());
			txt_water_detail.setText(data.ysqk.drinkWater.toString());
		}
		if (data.ydtj != null) {
			// Each sport entry becomes its own row; for example, mode running and time 30 show as
			// "running - 30". Rows are appended, and each path in init calls showData once.
			for (ydtj item : data.ydtj) {
				// attachToRoot is false so the row gets layout params from the container, then it
				// is added explicitly below.
				View row = inflater.inflate(R.layout.layout_archive_sport, layout_container_sport_time, false);
				((TextView) row.findViewById(R.id.txt_sport_title)).setText("运动方式 :");
				((TextView) row.findViewById(R.id.txt_sport_type)).setText(item.exercise_mode + " - " + item.exercise_time);
				layout_container_sport_time.addView(row);
			}
		}
		if (data.stbs != null) {
			// Checked values are joined with 、 and any free text goes on its own line. For
			// example, values [a, b] with other text c give "a、b\nc", and with no values the
			// result is just "c".
			String desc = data.stbs.values == null ? "" : TextUtils.join("、", data.stbs.values);
			if (!TextUtils.isEmpty(data.stbs.stbs_other))
				desc += (desc.length() > 0 ? "\n" : "") + data.stbs.stbs_other;
			txt_stbs_desc.setText(desc);
		}
		if (data.wdxq != null) {
			// The mood text is shown as stored; below, an unknown or null image name falls back to
			// file_n.
			txt_wdxq_desc.setText(data.wdxq.wdxq_txt);
			// 图片名与MyMoodLayout的心情选项对应
			if ("happy.png".equals(data.wdxq.wdxq_img))
				img_wdxq.setImageResource(R.drawable.file_happy);
			else if ("anger.png".equals(data.wdxq.wdxq_img))
				img_wdxq.setImageResource(R.drawable.file_nu);
			else if ("sadness.png".equals(data.wdxq.wdxq_img))
				img_wdxq.setImageResource(R.drawable.file_dis);
			else
				img_wdxq.setImageResource(R.drawable.file_n);
		}
		if (data.smzl != null) {
			// The time line is left as laid out when both ends are missing. When only one end is
			// set, the other side is blank, e.g. "23:00 - ".
			if (data.smzl.start_time != null || data.smzl.end_time != null)
				txt_smzl_time.setText((data.smzl.start_time == null ? "" : data.smzl.start_time) + " - "
						+ (data.smzl.end_time == null ? "" : data.smzl.end_time));
			txt_smzl_detail.setText(data.smzl.sleep_quality);
		}
	}
}
