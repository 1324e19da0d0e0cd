/*
 * Settings screen whose buttons open the about page, log out after confirmation, check for an
 * update, clear the file cache, open the app's market page and open contact invitation. Cache
 * clearing shows a progress dialog, runs on a background thread, then returns to the UI thread to
 * dismiss it. The update check sends the installed version code and, if the server reports an
 * update, shows a dialog that starts an APK download unless one is already running. Logging out
 * wipes stored user info and third-party authorizations before opening the main screen.
 */
package com.solrilix.health.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.solrilix.health.R;
import com.solrilix.health.base.SolriLixApplication;
import com.solrilix.health.bean.baseinfo.UpdateInfo;
import com.solrilix.health.bean.baseinfo.result.UpdateInfoResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.download.DownloadUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.UpdateDialog;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    private AwaitProgressBar progressBar;

    @AfterViews
    void init() {
        actionBar.setTitle(R.string.setting);
        progressBar = new AwaitProgressBar(this);
    }

    @Click({R.id.about_us, R.id.quit_login, R.id.check_update, R.id.clear_cache, R.id.plus, R.id.invitation})
    void click(View v) {
        switch (v.getId()) {
            case R.id.about_us:
                Bundle bundle = new Bundle();
                // The about page gets the version name under key "v"; it is empty when the package
                // lookup fails.
                bundle.putString("v", getVersion());
                intentTo(AboutUsActivity_.class, bundle);
                break;

            case R.id.quit_login:
                quitDialog();
                break;

            case R.id.check_update:
                checkUpdate();
                break;

            case R.id.clear_cache:
                // The progress dialog is shown before the background job starts so it stays
                // visible during the clear; clearOver dismisses it.
                progressBar.setProgressText("正在清空缓存");
                progressBar.show();
                clearCache();
                break;

            case R.id.plus:
                plus();
                break;

            case R.id.invitation:
                intentTo(InviteContactActivity_.class, null);
                break;
        }
    }

    @Background
    void clearCache() {
        FileCache fileCache = new FileCache(this);
        fileCache.clearCache();
        clearOver();
    }

    @UiThread
    void clearOver() {
        progressBar.dismiss();
        showToast("缓存已清除");
    }

    /**
     * 退出登录确认对话框
     */
    private void quitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否退出登录");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 退出登录并关闭对话框
                qiut();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 退出登录
     */
    private void qiut() {
        SharedPreferences sp = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // commit writes synchronously, so the user data is gone before the third-party accounts
        // are handled.
        sp.edit().clear().commit();

        // 清除第三方授权信息
        ShareSDK.initSDK(this);
        Platform qq = ShareSDK.getPlatform(QZone.NAME);
        // Only a platform holding a valid authorization has its account removed; the same check
        // applies to Sina Weibo below.
        if (qq.isValid()) {
            qq.removeAccount();
        }

        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (sina.isValid()) {
            sina.removeAccount();
        }

        ShareSDK.stopSDK(this);
        SolriLixApplication.clearActivity();

        // 跳转主界面
        intentTo(AppMainActivity_.class, null);
    }

    /**
     * 打开应用市场
     */
    private void plus() {
        try {
            // The market scheme opens the store page for this package; if no app handles it,
            // startActivity throws and the catch shows a failure toast.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("打开应用市场失败");
        }
    }

    /**
     * 获得当前应用的versionName
     */
    private String getVersion() {
        // Returns an empty string when the package lookup fails.
        String verName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            verName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    /**
     * 获得当前应用的versionCode
     */
    private int getVersionCode() {
        // Returns 0 when the lookup fails, and that 0 is then sent to the server as the installed
        // version code.
        int verCode = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            verCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    /**
     * 检测应用是否升级
     */
    private void checkUpdate() {
        RequestParams params = new RequestParams();
        params.put("versionCode", getVersionCode());
        HttpClient.get(this, "https://api.service.example/2.0.5/AppService/Service/appVersion", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                UpdateInfoResult result = JsonUtil.jsonObjToJava(content, UpdateInfoResult.class);
                // A positive result code with at least one entry shows the dialog for the first
                // entry; a null parse or a code of 0 or less reports already up to date; a
                // positive code with an empty list shows nothing.
                if (result != null && result.getResult() > 0) {
                    List<UpdateInfo> list = result.getData();
                    if (list != null && list.size() > 0) {
                        UpdateInfo updateInfo = list.get(0);
                        updateDialog(updateInfo);
                    }
                } else {
                    showToast("已是最新版本");
                }
            }
        });
    }

    private void updateDialog(final UpdateInfo updateInfo) {

        UpdateDialog updateDialog = new UpdateDialog(this, R.style.Dialog, updateInfo, new UpdateDialog.OnUpdateDialogListener() {
            @Override
            public void update() {
                // The static isDownloading flag keeps a second tap from starting another download
                // while one runs.
                if (DownloadUtil.isDownloading) {
                    showToast("文件正在下载中...");
                } else {
                    DownloadUtil downloadUtil = new DownloadUtil(SettingActivity.this, updateInfo.getUrl(), "apk");
                    downloadUtil.download();
                }
            }

            @Override
            public void cancle() {

            }
        });
        updateDialog.show();
    }

}
