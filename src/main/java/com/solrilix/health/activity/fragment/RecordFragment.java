/*
 * Shows a grid of health-record categories and routes a tap to the matching screen. On creation it
 * fetches the member's base records from the server and stores in the USER_SETTING preferences
 * whether any exist. Each tap reads that stored flag, so a user without base info is sent to the
 * base-info screen instead. The first tap on each category shows a description dialog once,
 * remembered by a per-type preference key. Users who are not logged in are sent to the login
 * screen.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.solrilix.health.activity.LoginActivity_;
import com.solrilix.health.activity.TestMainActivity_;
import com.solrilix.health.activity.archives.ArchiveActivity_;
import com.solrilix.health.activity.archives.BaseRecordActivity_;
import com.solrilix.health.activity.archives.RecordBaseInfoActivity_;
import com.solrilix.health.activity.archives.TreatmentRecordAddActivity_;
import com.solrilix.health.bean.baseinfo.Record;
import com.solrilix.health.bean.baseinfo.result.RecordBaseInfoDataResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_record)
public class RecordFragment extends BaseFragment {
    /**
     * Preference key in USER_SETTING recording whether the last successful fetch returned any base
     * records.
     */
    public static final String HAS_BASE_INFO = "hasBaseInfo";
    /**
     * Prefix for the per-category first-tap keys; the typeId is appended, so "isFristCreate" + 5
     * gives "isFristCreate5".
     */
    private static final String IS_FRIST_CREATE = "isFristCreate";
    @ViewById(R.id.record_grid_view)
    GridView mGridView;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * records, descs and icons are parallel arrays indexed by grid position. All three hold five
     * entries and must stay the same length, because the adapter takes its count from records
     * alone.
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
    /**
     * Assigned late in init, after the click listener is set; the listener reads it only on a tap,
     * by which time it is set.
     */
    private SharedPreferences sp;
    /**
     * Screen size in pixels, captured in init and used to size the description dialog.
     */
    private int width;
    private int hieght;
    /**
     * Updated with the server result, but taps read the stored preference through hasBaseInfo(),
     * not this field.
     */
    private boolean hasBaseInfo = true;

    @AfterViews
    void init() {
	activity = getActivity();
	inflater = getLayoutInflater();
	mGridView.setAdapter(new RecordAdpter());
	DisplayMetrics dm = new DisplayMetrics();
	activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	width = dm.widthPixels;
	hieght = dm.heightPixels;
	mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		if (UserUtil.isLogin(activity)) {
		    Intent intent = new Intent();
		    Bundle bundle = new Bundle();
		    // Positions 0 to 3 map to typeIds 5, 2, 1 and 4 and to their target activities;
		    // position 4 falls to default and nothing opens.
		    switch (position) {
		    case 0:
			bundle.putString("typeId", "5");
			intent.putExtras(bundle);
			intent.setClass(activity, TestMainActivity_.class);
			// The first tap for this type shows the description dialog instead of navigating. The
			// flag is cleared at once, so even if the dialog is closed without pressing create,
			// later taps go straight through.
			if (sp.getBoolean(IS_FRIST_CREATE + 5, true)) {
			    descDialog(records[0], descs[0], icons[0], intent);
			    sp.edit().putBoolean(IS_FRIST_CREATE + 5, false)
				    .commit();
			} else {
			    // With no stored base info, the same intent, still carrying its typeId, is
			    // redirected to RecordBaseInfoActivity_.
			    if (!hasBaseInfo()) {
				intent.setClass(activity,
					RecordBaseInfoActivity_.class);
			    }
			    startActivity(intent);
			}

			break;
		    case 1:
			bundle.putString("typeId", "2");
			intent.putExtras(bundle);
			intent.setClass(activity, ArchiveActivity_.class);
			if (sp.getBoolean(IS_FRIST_CREATE + 2, true)) {
			    descDialog(records[1], descs[1], icons[1], intent);
			    sp.edit().putBoolean(IS_FRIST_CREATE + 2, false)
				    .commit();
			} else {
			    if (!hasBaseInfo()) {
				intent.setClass(activity,
					RecordBaseInfoActivity_.class);
			    }
			    startActivity(intent);
			}

			break;
		    case 2:
			bundle.putString("typeId", "1");
			intent.putExtras(bundle);
			intent.setClass(activity, BaseRecordActivity_.class);
			if (sp.getBoolean(IS_FRIST_CREATE + 1, true)) {
			    descDialog(records[2], descs[2], icons[2], intent);
			    sp.edit().putBoolean(IS_FRIST_CREATE + 1, false)
				    .commit();
			} else {
			    if (!hasBaseInfo()) {
				intent.setClass(activity,
					RecordBaseInfoActivity_.class);
			    }
			    startActivity(intent);
			}

			break;
		    case 3:
			bundle.putString("typeId", "4");
			intent.putExtras(bundle);
			intent.setClass(activity,
				TreatmentRecordAddActivity_.class);
			if (sp.getBoolean(IS_FRIST_CREATE + 4, true)) {
			    descDialog(records[3], descs[3], icons[3], intent);
			    sp.edit().putBoolean(IS_FRIST_CREATE + 4, false)
				    .commit();
			} else {
			    if (!hasBaseInfo()) {
				intent.setClass(activity,
					RecordBaseInfoActivity_.class);
			    }
			    startActivity(intent);
			}

			break;
		    default:
			break;
		    }
		} else {
		    // 若没有登陆去登陆注册界面
		    Bundle bundle = new Bundle();
		    bundle.putInt("flag", 1);
		    intentTo(LoginActivity_.class, bundle);
		}
	    }
	});
	// The fetch starts only after sp is set, because its success handler writes to sp.
	sp = activity.getSharedPreferences("USER_SETTING", Context.MODE_PRIVATE);
	getRecordBaseInfo();
    }

    /**
     * Defaults to false when no fetch has ever stored a value, so on a fresh install taps go to
     * the base-info screen.
     */
    private boolean hasBaseInfo() {
	return sp.getBoolean(HAS_BASE_INFO, false);
    }

    /**
     * Each getView call inflates a fresh item and does not reuse convertView. The label and top
     * icon come from records and icons at the same position.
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
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = inflater.inflate(R.layout.record_type_item, null);
	    TextView type = (TextView) view.findViewById(R.id.record_type);
	    type.setText(records[position]);
	    UIUtils.setTextTopDrawable(type,
		    UIUtils.getDrawable(activity, icons[position]));
	    return view;
	}
    }

    /**
     * Builds a dialog anchored to the bottom and sized to the full screen, showing the name, icon
     * and description. Its create button runs the same base-info check as a normal tap before it
     * starts the intent and dismisses itself.
     */
    private void descDialog(final String name, String desc, int imageRes,
	    final Intent intent) {
	final Dialog dialog = new Dialog(activity, R.style.Dialog);
	LinearLayout layout = (LinearLayout) inflater.inflate(
		R.layout.record_desc_dialog, null);
	dialog.setContentView(layout);
	Window dialogWindow = dialog.getWindow();
	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	dialogWindow.setGravity(Gravity.BOTTOM);
	lp.width = width;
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
		if (!hasBaseInfo()) {
		    intent.setClass(activity, RecordBaseInfoActivity_.class);
		}
		startActivity(intent);
		dialog.dismiss();

	    }
	});
	dialog.show();
    }

    private void getRecordBaseInfo() {
	// Only the success handler acts. A positive result with a non-empty list stores true, and an
	// empty list stores false. A null parse, a non-positive result or a null list leaves the
	// stored flag unchanged.
	HttpClient.get(activity, "http://api.health-service.example/2.0.5/AppService/Service/loadMemberHealthBaseRecords", null,
		new HttpClient.HttpClientHandler(activity) {

		    @Override
		    public void onSuccess(String content) {
			RecordBaseInfoDataResult result = JsonUtil.jsonObjToJava(
				content, RecordBaseInfoDataResult.class);
			if (result != null && result.getResult() > 0) {
			    List<Record> recordList = result.getData();
			    if (recordList != null && recordList.size() > 0) {
				hasBaseInfo = true;
				sp.edit().putBoolean(HAS_BASE_INFO, hasBaseInfo)
					.commit();
			    } else if (recordList != null
				    && recordList.size() == 0) {
				hasBaseInfo = false;
				sp.edit().putBoolean(HAS_BASE_INFO, hasBaseInfo)
					.commit();
			    }
			}
		    }
		});
    }

}
