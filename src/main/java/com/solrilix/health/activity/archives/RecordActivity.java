/*
 * Home screen for health archives: a grid shows five archive types with their icons, and tapping
 * one of the first four opens that archive's screen. The first tap on each type, tracked by a
 * per-type flag in the USER_SETTING preferences, shows a full-screen description dialog whose
 * button starts the screen; later taps go straight there. Both paths send the user to
 * RecordBaseInfoActivity_ instead while the stored HAS_BASE_INFO flag is false. On start, init
 * fetches the member's base records from the server and writes that flag, so redirects follow the
 * latest saved value.
 */
package com.solrilix.health.activity.archives;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.AppMainActivity_;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.Record;
import com.solrilix.health.bean.baseinfo.result.RecordBaseInfoDataResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_record)
public class RecordActivity extends BaseActivity {

	/**
	 * records, descs and icons are parallel arrays indexed by grid position; all three must keep
	 * the same length and order.
	 */
	private String[] records = { "自测档案", "日常档案", "基础档案", "就诊档案", "专业档案" };
	private String[] descs = {
			"记录每次健康测试结果，达到健康风险初筛查，同时辅助完善其他档案。",
			"记录日常生活饮食习惯，时时掌控自身健康，对自身健康长期管理。",
			"记录个人既往所从事过的与健康相关的一切行为与事件的档案，用以评估目前身体健康状态的基础。",
			"记录个人由于急性或短期健康问题接受健康咨询或医疗卫生服务的信息，方便您随时查阅既往就诊信息。",
			"因某项健康问题需要进行长期健康管理的健康记录。" };

	private int[] icons = { R.drawable.record_zc_seletor,
			R.drawable.record_rc_seletor, R.drawable.record_jc_seletor,
			R.drawable.record_jz_seletor, R.drawable.file_zy_ico_u };

	@ViewById(R.id.record_grid_view)
	GridView mGridView;

	private LayoutInflater inflater;

	/**
	 * Screen size in pixels, filled in init and used to size the description dialog to the whole
	 * display.
	 */
	private int width;
	private int hieght;
	/**
	 * Per-type keys are built by appending the type number: IS_FRIST_CREATE + 5 gives
	 * "isFristCreate5". A missing key reads as true, which means the dialog has not yet been
	 * shown.
	 */
	private static final String IS_FRIST_CREATE = "isFristCreate";
	public static final String HAS_BASE_INFO = "hasBaseInfo";

	private SharedPreferences sp;

	private boolean hasBaseInfo = true;

	@AfterViews
	void init() {
		actionBar.setTitle("健康档案");
		inflater = getLayoutInflater();
		mGridView.setAdapter(new RecordAdpter());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; // 宽度
		hieght = dm.heightPixels; // 高度

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Each case sets the target screen and typeId, then checks the first-visit flag
				// for that type.
				switch (position) {
				case 0:
					// 自测档案
					intent.setClass(RecordActivity.this, AppMainActivity_.class);
					bundle.putString("type", "5");
					bundle.putString("typeId", "5");
					bundle.putInt("action", 1);
					intent.putExtras(bundle);
					// A true or absent flag means a first visit: show the dialog and clear the
					// flag. Otherwise go straight to the target, or to the base-info screen if no
					// base info is stored.
					if (!sp.getBoolean(IS_FRIST_CREATE + 5, true)) {
						if (!hasBaseInfo()) {
							intent.setClass(RecordActivity.this,
									RecordBaseInfoActivity_.class);
						}
						startActivity(intent);
					} else {
						descDialog("自测档案", descs[0], icons[0], intent);
						// The flag is cleared as soon as the dialog opens, so dismissing the
						// dialog without tapping its button still counts as the first visit.
						sp.edit().putBoolean(IS_FRIST_CREATE + 5, false)
								.commit();
					}
					break;
				case 1:
					// 日常档案
					bundle.putString("typeId", "2");
					intent.putExtras(bundle);
					intent.setClass(RecordActivity.this,
							RecordCalendarActivity_.class);
					// Same pattern with key isFristCreate2 and typeId "2". The bundle is attached
					// before setClass, which only changes the target and keeps the extras.
					if (!sp.getBoolean(IS_FRIST_CREATE + 2, true)) {
						if (!hasBaseInfo()) {
							intent.setClass(RecordActivity.this,
									RecordBaseInfoActivity_.class);
						}
						startActivity(intent);

					} else {
						descDialog("日常档案", descs[1], icons[1], intent);
						sp.edit().putBoolean(IS_FRIST_CREATE + 2, false)
								.commit();
					}
					break;
				case 2:
					// 基础档案
					bundle.putString("typeId", "1");
					intent.putExtras(bundle);
					intent.setClass(RecordActivity.this,
							BaseRecordActivity_.class);
					if (!sp.getBoolean(IS_FRIST_CREATE + 1, true)) {
						if (!hasBaseInfo()) {
							intent.setClass(RecordActivity.this,
									RecordBaseInfoActivity_.class);
						}
						startActivity(intent);
					} else {
						descDialog("基础档案", descs[2], icons[2], intent);
						sp.edit().putBoolean(IS_FRIST_CREATE + 1, false)
								.commit();
					}
					break;
				case 3:
					// 就诊档案
					bundle.putString("typeId", "4");
					intent.putExtras(bundle);
					intent.setClass(RecordActivity.this,
							TreatmentRecordAddActivity_.class);
					if (!sp.getBoolean(IS_FRIST_CREATE + 4, true)) {
						if (!hasBaseInfo()) {
							intent.setClass(RecordActivity.this,
									RecordBaseInfoActivity_.class);
						}
						startActivity(intent);
					} else {
						descDialog("就诊档案", descs[3], icons[3], intent);
						sp.edit().putBoolean(IS_FRIST_CREATE + 4, false)
								.commit();
					}
					break;
				default:
					break;
				}
			}
		});

		// sp is assigned after the listener is registered, but the listener only reads it on a
		// tap, which comes after init has returned.
		sp = getSharedPreferences("USER_SETTING", MODE_PRIVATE);
		getRecordBaseInfo();
	}

	/**
	 * Reads the stored flag rather than the hasBaseInfo field, so the value persists across
	 * launches; it is false when never written.
	 */
	private boolean hasBaseInfo() {
		return sp.getBoolean(HAS_BASE_INFO, false);
	}

	/**
	 * Inflates a new item view on each call; the label and top icon come from records and icons at
	 * the same position.
	 */
	private class RecordAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.length;
		}

		@Override
		public Object getItem(int position) {
			return records[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = inflater.inflate(R.layout.record_type_item, null);
			TextView type = (TextView) view.findViewById(R.id.record_type);
			type.setText(records[position]);
			UIUtils.setTextTopDrawable(type,
					UIUtils.getDrawable(RecordActivity.this, icons[position]));
			return view;
		}

	}

	/**
	 * Sizes the dialog window to the screen pixels saved in init and pins it to the bottom.
	 */
	private void descDialog(String name, String desc, int imageRes,
			final Intent intent) {
		final Dialog dialog = new Dialog(RecordActivity.this, R.style.Dialog);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.record_desc_dialog, null);
		dialog.setContentView(layout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = width; // 设置宽度
		lp.height = hieght;
		dialogWindow.setAttributes(lp);

		TextView nameView = (TextView) layout.findViewById(R.id.record_type_name);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.record_type_image);
		TextView descView = (TextView) layout.findViewById(R.id.record_desc);
		Button button = (Button) layout.findViewById(R.id.create_record);

		nameView.setText(name);
		imageView.setImageResource(imageRes);
		descView.setText(desc);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The base-info check runs when the button is tapped, so a flag written by
				// getRecordBaseInfo while the dialog was open is taken into account.
				if (!hasBaseInfo()) {
					intent.setClass(RecordActivity.this,
							RecordBaseInfoActivity_.class);
				}
				startActivity(intent);
				dialog.dismiss();

			}
		});
		dialog.show();
	}
	
	private void getRecordBaseInfo(){
		String url = "http://api.health.example/2.0.5/AppService/Service/loadMemberHealthBaseRecords";
		
		// The flag changes only when the result code is positive and the list is non-null. A
		// non-empty list sets it true and an empty one sets it false. A null result or null list
		// leaves the stored value as it was.
		HttpClient.get(RecordActivity.this, url, null, new HttpClient.HttpClientHandler(RecordActivity.this) {

			@Override
			public void onSuccess(String content) {
				RecordBaseInfoDataResult result = JsonUtil.jsonObjToJava(content,
						RecordBaseInfoDataResult.class);
				if (result != null) {
					if (result.getResult() > 0) {
						
						List<Record> recordList = result.getData();
						if (recordList != null && recordList.size()>0) {
							hasBaseInfo = true;
							sp.edit().putBoolean(HAS_BASE_INFO, hasBaseInfo).commit();
						}else if(recordList != null && recordList.size()==0){
							hasBaseInfo = false; 
							sp.edit().putBoolean(HAS_BASE_INFO, hasBaseInfo).commit();
						}
						
					}
				}
			}
		});
		
	}
}
