/*
 * Lets the user fill in basic health-record details and restores the last entry for the current
 * person from a cache once the views are bound. Pressing save reads the form into a RecordBaseInfo
 * and caches it. It then either shows an incomplete-data dialog or posts the record as JSON to the
 * server. After a successful save or a skip, the screen either returns SAVE_OK or SAVE_NOT_OK to
 * its caller when haveToSave is set, or opens the next module chosen by the typeId extra and
 * finishes. Ethnicity is picked from a popup list built from a JSON array asset.
 */
package com.solrilix.health.activity.archives;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.activity.AppMainActivity_;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.RecordBaseInfo;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.IOUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 健康档案基本信息
 */
@EActivity(R.layout.activity_record_base_info)
public class RecordBaseInfoActivity extends BaseActivity {

    /**
     * 名字
     */
    @ViewById(R.id.record_base_name)
    EditText nameView;

    /**
     * 性别
     */
    @ViewById(R.id.record_base_sex)
    RadioGroup sexView;

    /**
     * 年龄
     */
    @ViewById(R.id.record_base_age)
    EditText ageView;

    /**
     * 籍贯
     */
    @ViewById(R.id.record_base_native_place)
    TextView nativePlaceView;

    /**
     * 民族
     */
    @ViewById(R.id.record_base_nationality)
    TextView nationalityView;

    /**
     * 手机号码
     */
    @ViewById(R.id.record_base_phone)
    EditText phoneView;

    /**
     * 婚姻状况
     */
    @ViewById(R.id.record_base_marriage)
    RadioGroup marriageView;

    /**
     * 保存
     */
    @ViewById(R.id.save)
    Button saveView;

    /**
     * Selects the screen intentToNext opens: "1", "2", "4" and "5" each map to an activity, while
     * any other value opens nothing before this screen finishes.
     */
    @Extra
    String typeId;

    /**
     * 必须保存，不保存不能进行下一步操作
     */
    @Extra
    boolean haveToSave = false;

    /**
     * 保存成功
     */
    public static final int SAVE_OK = 0;

    /**
     * 保存失败
     */
    public static final int SAVE_NOT_OK = 1;

    /**
     * Shared by the popup layout in showNationalityList and by every row the adapter inflates.
     */
    @SystemService
    LayoutInflater inflater;

    /**
     * Preferences file "USER_SETTING"; it is only written after a successful save, which sets
     * hasBaseInfo to true.
     */
    private SharedPreferences sp;

    /**
     * Shown for the duration of the POST; it is dismissed in the request's onFinish and again in
     * onDestroy if still visible.
     */
    private AwaitProgressBar progressBar;

    /**
     * 健康档案基本信息缓存
     */
    public static final String BASE_INFO_CACHE = "base_info_cache";

    /**
     * Runs after view injection, so the cached values can be written straight into the bound
     * views.
     */
    @AfterViews
    void init() {
        actionBar.setTitle("完善基本资料");
        // Must be assigned here, before any save, because the success callback in saveInfo writes
        // through it.
        sp = getSharedPreferences("USER_SETTING", MODE_PRIVATE);

        progressBar = new AwaitProgressBar(this);
        progressBar.setProgressText("保存中，请稍后...");

        // 恢复缓存
        String content = recoverCache(BASE_INFO_CACHE + UserUtil.getPersonId(this));
        // The key is the cache prefix plus the person id, so each person keeps a separate draft;
        // an empty cache or JSON that fails to parse leaves the form as laid out.
        if (!StringUtil.isEmpty(content)) {
            RecordBaseInfo baseInfo = JsonUtil.jsonObjToJava(content, RecordBaseInfo.class);
            if (baseInfo != null) {
                setRecordBaseInfo(baseInfo);
            }
        }
    }

    /**
     * 设置健康档案基本信息
     *
     * @param baseInfo
     *            基本信息
     */
    private void setRecordBaseInfo(RecordBaseInfo baseInfo) {
        // Plain text fields are set directly, while sex and marriage go through helpers that only
        // check a radio button for a recognised label.
        nameView.setText(baseInfo.getName());
        setSex(baseInfo.getSex());
        ageView.setText(baseInfo.getAge());
        nativePlaceView.setText(baseInfo.getNativePlace());
        nationalityView.setText(baseInfo.getNationality());
        phoneView.setText(baseInfo.getPhone());
        setMarriage(baseInfo.getMarriage());
    }

    /**
     * 设置性别
     *
     * @param sex
     *            性别
     */
    private void setSex(String sex) {
        if (!StringUtil.isEmpty(sex)) {
            // Only the exact labels "男" and "女" check a button; any other non-empty value leaves
            // the group unchanged.
            if (sex.equals("男")) {
                ((RadioButton)findViewById(R.id.record_base_male)).setChecked(true);
            } else if (sex.equals("女")) {
                ((RadioButton)findViewById(R.id.record_base_female)).setChecked(true);
            }
        }
    }

    @Click({
        R.id.save,
        R.id.record_base_nationality
    })
    void click(View view) {
        // Save and the nationality text view share this handler; the view id picks the action.
        switch (view.getId()) {

            // 保存基本信息
            case R.id.save:
                setInfo();
                break;

            // 民族信息
            case R.id.record_base_nationality:
                showNationalityList();
                break;
        }
    }

    /**
     * 保存或者跳到指定页
     */
    private void setInfo() {
        // Every field is read from the current views, and sex and marriage come from the checked
        // button's label, so the stored strings match what setSex and setMarriage recognise on
        // restore.
        RecordBaseInfo baseInfo = new RecordBaseInfo();
        baseInfo.setName(nameView.getText().toString());
        baseInfo.setSex(getSexString());
        baseInfo.setAge(ageView.getText().toString());
        baseInfo.setNativePlace(nativePlaceView.getText().toString());
        baseInfo.setNationality(nationalityView.getText().toString());
        baseInfo.setMarriage(getMarriage());
        baseInfo.setPhone(phoneView.getText().toString());

        // 添加缓存
        addCache(BASE_INFO_CACHE + UserUtil.getPersonId(this), baseInfo);

        // The draft has already been cached at this point, so even an incomplete form is restored
        // next time; when fillRequired fails, only the dialog is shown and nothing is sent.
        if (!baseInfo.fillRequired()) {
            hint();
            return;
        }

        // The whole record is serialised into one JSON string and sent as the single "content"
        // parameter.
        String content = JsonUtil.javaToJson(baseInfo);
        saveInfo(content);
    }

    /**
     * 弹出提示框
     */
    private void hint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Both the message and the positive button text depend on haveToSave, since in that mode
        // skipping is not allowed.
        builder.setMessage(haveToSave ? "基础信息填写不完整将不能保存档案" : "基础信息填写不完整，不能保存");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("提示");
        builder.setPositiveButton(haveToSave ? "退出" : "跳过", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With haveToSave the caller receives SAVE_NOT_OK and this screen closes;
                // otherwise the user moves on to the next module without saving.
                if (haveToSave) {
                    setResult(SAVE_NOT_OK);
                    finish();
                } else {
                    intentToNext();
                }

                dialog.dismiss();
            }
        });
        // Only closes the dialog, leaving the form and the cached draft as they are.
        builder.setNegativeButton("继续填写", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 保存基本信息
     *
     * @param content 基本信息
     */
    private void saveInfo(String content) {
        // Shown before the request starts; onFinish hides it whether the request succeeded or
        // failed.
        progressBar.show();
        RequestParams params = new RequestParams();
        params.add("content", content);
        HttpClient.post(this, "http://api.health-records.example/2.0.5/AppService/Service/saveMemberHealthBaseRecord", params, new HttpClient.HttpClientHandler(this) {

            @Override
            public void onSuccess(String content) {
                Result result = JsonUtil.jsonObjToJava(content, Result.class);
                // A save counts only if the body parses to a Result whose result is above zero:
                // for example 1 is accepted, while 0 or an unparsable body shows the retry toast
                // and keeps the user on this screen.
                if (result != null && result.getResult() > 0) {
                    showToast("保存成功");
                    // commit writes the flag synchronously before this screen can finish.
                    sp.edit().putBoolean("hasBaseInfo", true).commit();
                    if (haveToSave) {
                        setResult(SAVE_OK);
                        finish();
                    } else {
                        intentToNext();
                    }
                } else {
                    showToast("保存失败，请重试");
                }
            }

            @Override
            public void onFinish() {
                // Hides the progress bar before the base handler's own finish logic runs.
                progressBar.dismiss();
                super.onFinish();
            }

        });
    }

    /**
     * 获得性别
     */
    private String getSexString() {
        // Returns the label text of whichever sex button is checked.
        return ((RadioButton)findViewById(sexView.getCheckedRadioButtonId())).getText().toString();
    }

    /**
     * 婚姻状况
     */
    private String getMarriage() {
        RadioButton radioButton = (RadioButton)findViewById(marriageView.getCheckedRadioButtonId());
        // With nothing checked, getCheckedRadioButtonId returns -1, findViewById gives null, and
        // the marriage value becomes an empty string.
        return radioButton != null ? radioButton.getText().toString() : "";
    }

    /**
     * 设置婚姻状况
     *
     * @param marriage 婚姻状况
     */
    private void setMarriage(String marriage) {
        if (!StringUtil.isEmpty(marriage)) {
            // Only these three exact labels check a button; any other value leaves the group
            // untouched.
            if (marriage.equals("已婚")) {
                ((RadioButton)findViewById(R.id.record_base_married)).setChecked(true);
            } else if (marriage.equals("未婚")) {
                ((RadioButton)findViewById(R.id.record_base_single)).setChecked(true);
            } else if (marriage.equals("离异")) {
                ((RadioButton)findViewById(R.id.record_base_divorced)).setChecked(true);
            }
        }
    }

    /**
     * Reads the asset "nation.dat" and parses it as a JSON array of strings; on an IOException it
     * returns the empty list, so the popup shows no rows.
     */
    private List<String> getNationality() {
        List<String> list = new ArrayList<String>();
        try {
            String nationality = new String(IOUtil.getFromAssets("nation.dat", this));
            list = JsonUtil.jsonArrayToJava(nationality, new TypeToken<List<String>>(){}.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 显示民族列表
     */
    private void showNationalityList() {
        // A fresh popup and adapter are built each time the nationality field is tapped.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.nationality_list, null);
        ListView listView = (ListView) layout.findViewById(R.id.list_view);
        PopupWindow popupWindow = new PopupWindow(layout);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable together with a non-null background lets a tap outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        NationalityAdapter adapter = new NationalityAdapter(getNationality());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NationalityItemClickListener(adapter, popupWindow));
        // Anchored directly below the nationality field it fills.
        popupWindow.showAsDropDown(nationalityView);
    }

    /**
     * 民族列表适配器
     */
    private class NationalityAdapter extends BaseAdapter {

        private List<String> list;
        /**
         * Row backgrounds alternate between these two colours by position.
         */
        private String[] colors = {
            "#ff8b60",
            "#ff9b76"
        };

        public NationalityAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView shows no rows.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and a new row is inflated only when none is passed
            // in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.nationality_text, null);
            }

            LinearLayout itemView = (LinearLayout) convertView.findViewById(R.id.item_view);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(list.get(position));
            // The position modulo 2 picks the colour: rows 0 and 2 get the first, rows 1 and 3 the
            // second.
            itemView.setBackgroundColor(Color.parseColor(colors[position % colors.length]));

            return convertView;
        }
    }

    /**
     * 民族列表点击事件
     */
    private class NationalityItemClickListener implements AdapterView.OnItemClickListener {

        private NationalityAdapter adapter;
        private PopupWindow popupWindow;

        public NationalityItemClickListener(NationalityAdapter adapter, PopupWindow popupWindow) {
            this.adapter = adapter;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Writes the chosen name into nationalityView, which setInfo later reads back, and
            // then closes the popup.
            String nationality = (String) adapter.getItem(position);
            nationalityView.setText(nationality);
            popupWindow.dismiss();
        }
    }

    /**
     * 跳到下个模块界面
     */
    private void intentToNext() {
        Bundle bundle = new Bundle();
        // The same typeId is forwarded, so the next screen knows which module it belongs to.
        bundle.putString("typeId", typeId);

        // 基础模块
        if (typeId.equals("1")) {
            intentTo(BaseRecordActivity_.class, bundle);
        } else if (typeId.equals("2")) { // 日常模块
            intentTo(ArchiveActivity_.class, bundle);
        } else if (typeId.equals("3")) { // 专业模块

        } else if (typeId.equals("4")) { // 就诊模块
            intentTo(TreatmentRecordAddActivity_.class, bundle);
        } else if (typeId.equals("5")) { // 自测模块
            // The self-test module goes to the main activity with an extra "action" of 1.
            bundle.putInt("action", 1);
            intentTo(AppMainActivity_.class, bundle);
        }

        // Runs for every typeId, so this screen closes even when no next screen was opened.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog if the activity is destroyed mid-request, so its window
        // does not outlive the activity.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }

        super.onDestroy();
    }
}
