/*
 * Hosts the app's four main tabs in a pager kept in step with a bottom radio bar, and runs startup
 * work: an update check, a location lookup and a first-run city dialog. init runs after the views
 * are bound. It hides the action bar, wires the pager and radio listeners, starts GPS and reads
 * the cached city, then shows the first-run dialog if the preference flag is unset. The fragment
 * fields are shared between the adapter, which swaps in the instances the pager actually attaches,
 * and the callbacks that refresh tabs when they are selected. A GPS fix leads to a server lookup,
 * which updates locationCity, the service tab and the cache. Back must be pressed twice within two
 * seconds to exit.
 */
package com.solrilix.health.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.solrilix.health.R;
import com.solrilix.health.activity.fragment.BaseFragment;
import com.solrilix.health.activity.fragment.GroupMainFragment;
import com.solrilix.health.activity.fragment.GroupMainFragment_;
import com.solrilix.health.activity.fragment.MainFragment;
import com.solrilix.health.activity.fragment.MainFragment_;
import com.solrilix.health.activity.fragment.RecordFragment;
import com.solrilix.health.activity.fragment.RecordFragment_;
import com.solrilix.health.activity.fragment.ServiceMainFragment;
import com.solrilix.health.activity.fragment.ServiceMainFragment_;
import com.solrilix.health.base.SolriLixApplication;
import com.solrilix.health.bean.baseinfo.LocationCity;
import com.solrilix.health.bean.baseinfo.UpdateInfo;
import com.solrilix.health.bean.baseinfo.result.LocationCityResult;
import com.solrilix.health.bean.baseinfo.result.UpdateInfoResult;
import com.solrilix.health.util.GpsLocationUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.download.DownloadUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.CustomViewPager;
import com.solrilix.health.widget.UpdateDialog;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_app_main)
public class AppMainActivity extends BaseFragmentActivity implements GpsLocationUtil.LocationFinish {
    /**
     * Number of tabs. It is used both as the pager's page count and as its offscreen limit, so all
     * four fragments stay alive.
     */
    private static final int MAX_TAB_SIZE = 4;

    public static final String ACTION_KEY = "action";
    public static final String SP_FIRST_IN_KEY = "first_in";
    /**
     * Preference key holding the version code the user declined, so the same non-mode-"2" update
     * is not offered again.
     */
    private static final String SKIP_VERSION_KEY = "skip_version";
    public static final int TEST = 1;
    /**
     * Static flag shared across instances. The first back press sets it, and a timer clears it
     * 2000 ms later.
     */
    private static Boolean isExit = false;

    @ViewById(R.id.bottom_bar)
    RadioGroup bottomBar;

    @ViewById(R.id.rb_home)
    RadioButton home;

    @ViewById(R.id.rb_notes)
    RadioButton notes;

    @ViewById(R.id.rb_group)
    RadioButton group;

    @ViewById(R.id.news_num)
    TextView newsNumView;

    @ViewById(R.id.main_view_pager)
    CustomViewPager mViewPager;

    /**
     * Created eagerly so callbacks can call them before the pager attaches them; instantiateItem
     * may later replace these references with the instances the fragment manager actually holds.
     */
    private MainFragment mainFragment = MainFragment_.builder().build();
    private ServiceMainFragment serviceMainFragment = ServiceMainFragment_.builder().build();
    private GroupMainFragment groupFragment = GroupMainFragment_.builder().build();
    private RecordFragment recordFragment = RecordFragment_.builder().build();
    private GpsLocationUtil locationUtil;
    @SystemService
    LayoutInflater inflater;

    private Dialog firstInDialog;
    private TextView defaultCity;

    private SharedPreferences sp;

    /**
     * pos_X holds latitude and pos_Y holds longitude, sent as posX and posY to the area lookup.
     */
    private double pos_X, pos_Y;

    /**
     * Current city. getLocationCache sets it on every branch, from the cache or a fallback, and it
     * is later overwritten by a server lookup or the first-run city picker.
     */
    public LocationCity locationCity;

    @AfterViews
    void init(){
        // 不在顶部显示actionbar
        actionBar.hide();
        initView();
        // Runs before tab selection can read locationCity, so the field is non-null when tab 3
        // calls setCityText.
        getLocationCache();

        // Mode 0 is private. The first-run flag defaults to true, so a fresh install shows the
        // dialog until its begin button stores false.
        sp = getSharedPreferences("USER_SETTING", 0);
        boolean isFirstIn = sp.getBoolean(SP_FIRST_IN_KEY, true);
        if(isFirstIn){
            showFirstDialog();
        }
    }

    private void initView(){
        mViewPager.setOffscreenPageLimit(MAX_TAB_SIZE);
        mViewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
        // A radio child's position is used as the page index, so the child order must match the
        // adapter order: 0 main, 1 record, 2 group, 3 service.
        bottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // 监听radio的选择，改变displayFragment
                mViewPager.setCurrentItem(getCheckedIndex(radioGroup, checkedId));
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton)bottomBar.getChildAt(position)).setChecked(true);
                // The group and service tabs reload their data every time they are selected; pages
                // 0 and 1 do nothing here.
                switch (position){
                    case 2:
                        groupFragment.getRecommendTopic();
                        callGroupRefresh();
                        break;
                    case 3:
                        serviceMainFragment.initData();
                        serviceMainFragment.setCityText(locationCity);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Checking home selects page 0 through the radio listener when it was not already checked.
        home.setChecked(true);

        checkUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles a relaunch that reuses this instance. Only an int extra toRecord equal to 1
        // switches to the record page; a missing key reads as 0, so the page is left unchanged.
        Bundle extras = intent.getExtras();
        if(extras == null)
            return;
        int toRecord = extras.getInt("toRecord");//1是切换到记事Fragment
        if(toRecord == 1)
            mViewPager.setCurrentItem(1);
    }

    /**
     * Switches to the group tab, then calls the fragment's scrollToMyGroup.
     */
    public void scrollToGroup(){
        mViewPager.setCurrentItem(2);
        groupFragment.scrollToMyGroup();
    }

    public void callGroupRefresh(){
        groupFragment.callMyGroupRefresh();
        groupFragment.callRecGroupRefresh();
    }

    public void scrollToRecord(){
        mViewPager.setCurrentItem(1);
    }

    public void scrollToService(){
        mViewPager.setCurrentItem(3);
    }

    /**
     * Maps a checked id to its child position; for example, a match on the third child returns 2.
     * An id that is not found, including -1 when the group is cleared, falls back to 0, the home
     * page.
     */
    private int getCheckedIndex(RadioGroup radioGroup, int checkedId){
        View child;
        for(int i=0;i < radioGroup.getChildCount(); i++){
            child = radioGroup.getChildAt(i);
            if(child.getId() == checkedId)
                return i;
        }
        return 0;
    }

    /**
     * Serves the four fields by position. FragmentPagerAdapter calls getItem only when the
     * fragment manager has no fragment for that position yet.
     */
    private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Positions outside 0–3 return null, but getCount limits the pager to those four.
            BaseFragment fragment = null;
            switch (i){
                case 0:
                    fragment = mainFragment;
                    break;
                case 1:
                    fragment = recordFragment;
                    break;
                case 2:
                    fragment = groupFragment;
                    break;
                case 3:
                    fragment = serviceMainFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After state restoration the fragment manager returns its restored fragments rather
            // than the ones getItem would supply. The fields are replaced so later calls such as
            // callGroupRefresh reach the attached instances.
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    mainFragment = (MainFragment) item;
                    break;
                case 1:
                    recordFragment = (RecordFragment) item;
                    break;
                case 2:
                    groupFragment = (GroupMainFragment) item;
                    break;
                case 3:
                    serviceMainFragment = (ServiceMainFragment) item;
                    break;
            }
            return item;
        }

        @Override
        public int getCount() {
            return MAX_TAB_SIZE;
        }
    }


    /**
     * Builds the first-run dialog, which an outside touch does not close. Change city opens the
     * picker with request code 0, handled in onActivityResult. Begin closes the dialog and
     * persists the first-in flag as false, so the dialog does not appear again.
     */
    private void showFirstDialog(){
        firstInDialog = new Dialog(this, R.style.Dialog);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.first_in_dialog_view, null);
        // Kept as a field so onActivityResult can show the chosen city name in this dialog.
        defaultCity = (TextView) layout.findViewById(R.id.first_dialog_city);
        TextView changeCity = (TextView) layout.findViewById(R.id.first_dialog_change_city);
        Button begin = (Button) layout.findViewById(R.id.begin_commao);

        changeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityChoiceActivity_.intent(AppMainActivity.this).startForResult(0);
            }
        });
        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstInDialog.dismiss();
                sp.edit().putBoolean(SP_FIRST_IN_KEY,false).commit();
            }
        });
        firstInDialog.setContentView(layout);
        firstInDialog.setCanceledOnTouchOutside(false);
        firstInDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the city picker in the first-run dialog. Code 1000 refreshes
        // both group lists on return, but only when the user is logged in.
        switch (requestCode) {
            case 0:
                if(resultCode == RESULT_OK && data != null){
                    LocationCity city = new LocationCity(data.getStringExtra("city_id"), data.getStringExtra("city_name"));
                    locationCity = city;
                    // Writes to the dialog's city view, which exists because request code 0 is
                    // started only from showFirstDialog in this class.
                    defaultCity.setText(locationCity.getClass_name());
                    // Caches the picked city under the same key that getLocationCache reads at the
                    // next startup.
                    addCache("http://api.service.example/2.0.5/AppService/Service/loadAreaByLbs", locationCity);
                }
                break;
            case 1000:
                if(UserUtil.isLogin(this)){
                    groupFragment.callMyGroupRefresh();
                    groupFragment.callRecGroupRefresh();
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns 0 if the package lookup fails, and that 0 is then sent as the installed versionCode.
     */
    private int getVersionCode(){
        int verCode = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            verCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    private void checkUpdate(){
        RequestParams params = new RequestParams();
        params.put("versionCode", getVersionCode());
        // The server returns a list of updates. Only the first entry is used, and only when the
        // result field is positive.
        HttpClient.get(this, "https://api.service.example/2.0.5/AppService/Service/appVersion", params, new HttpClient.HttpClientHandler(this){
            @Override
            public void onSuccess(String content) {
                UpdateInfoResult result = JsonUtil.jsonObjToJava(content, UpdateInfoResult.class);
                if(result != null && result.getResult() > 0){
                    List<UpdateInfo> list = result.getData();
                    if(list != null && list.size() > 0){
                        UpdateInfo updateInfo = list.get(0);
                        String newVersion = updateInfo.getVersion_code();
                        String oldVersion = sp.getString(SKIP_VERSION_KEY, "");
                        // Mode "2" shows the dialog on every launch, ignoring the skipped version;
                        // other modes show it unless the version matches the saved one. Example:
                        // skipped "12" with server "12" shows nothing, while server "13" shows the
                        // dialog.
                        if(updateInfo.getUpdate_mode().equals("2")){
                            updateDialog(updateInfo);
                        }else{
                            if(!newVersion.equals(oldVersion))
                                updateDialog(updateInfo);
                        }
                    }
                }
            }
        });
    }

    private void updateDialog(final UpdateInfo updateInfo){
        UpdateDialog updateDialog = new UpdateDialog(this, R.style.Dialog, updateInfo, new UpdateDialog.OnUpdateDialogListener() {
            @Override
            public void update() {
                // The static download state is checked so that a second tap while the same URL is
                // downloading only shows a toast and does not start a duplicate download.
                if(DownloadUtil.isDownloading && DownloadUtil.downloadingUrl.equals(updateInfo.getUrl())){
                    showToast("文件正在下载中...");
                }else{
                    DownloadUtil downloadUtil = new DownloadUtil(AppMainActivity.this, updateInfo.getUrl(), "apk");
                    downloadUtil.download();
                }
            }

            @Override
            public void cancle() {
                // Declining a mode "2" update closes this activity; other modes record the version
                // code so checkUpdate skips it next time.
                if(updateInfo.getUpdate_mode().equals("2")){
                    finish();
                }else{
                    sp.edit().putString(SKIP_VERSION_KEY, updateInfo.getVersion_code()).commit();
                }
            }
        });
        updateDialog.show();
    }

    /**
     * Starts GPS first, and its result arrives later through locationFinish. Meanwhile the cached
     * city JSON is parsed, with a fixed fallback city when the cache is empty or does not parse.
     */
    private void getLocationCache(){
        locationUtil = new GpsLocationUtil(this, this);
        locationUtil.startLocation();

        String content = recoverCache("http://api.service.example/2.0.5/AppService/Service/loadAreaByLbs");
        if(!StringUtil.isEmpty(content)){
            locationCity = JsonUtil.jsonObjToJava(content, LocationCity.class);
            if(locationCity == null){
                locationCity = new LocationCity("2683", "重庆市");
            }
        }else {
            locationCity = new LocationCity("2683", "重庆市");
        }
    }

    @Override
    public void locationFinish(BDLocation location) {
        // A null location leaves the cached or fallback city in place.
        if(location != null){
            pos_X = location.getLatitude();
            pos_Y = location.getLongitude();

            getLocationCity();
        }
    }

    /**
     * 获得位置所在城市信息
     */
    private void getLocationCity(){
        // Coordinates are sent as strings. A non-null data object in the response becomes the new
        // locationCity, is pushed to the service tab and is cached for the next start.
        RequestParams params = new RequestParams();
        params.put("posX", pos_X + "");
        params.put("posY", pos_Y + "");
        HttpClient.get(this, "http://api.service.example/2.0.5/AppService/Service/loadAreaByLbs", params, new HttpClient.HttpClientHandler(this){
            @Override
            public void onSuccess(String content) {
                LocationCityResult cityResult = JsonUtil.jsonObjToJava(content, LocationCityResult.class);
                if(cityResult != null && cityResult.getData() != null){
                    locationCity = cityResult.getData();
                    serviceMainFragment.setCityText(locationCity);

                    addCache("http://api.service.example/2.0.5/AppService/Service/loadAreaByLbs", locationCity);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so it never finishes the activity directly; other keys fall
        // through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitBy2Click();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press sets isExit and schedules a 2000 ms timer that resets it and cancels its own
     * thread. A second press inside that window stops ShareSDK and calls
     * SolriLixApplication.exitApp.
     */
    private void exitBy2Click(){
        final Timer tExit;
        if(!isExit){
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        }else{
            ShareSDK.stopSDK(this);
            SolriLixApplication.exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
