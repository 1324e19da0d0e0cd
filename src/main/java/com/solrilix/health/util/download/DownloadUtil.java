/*
 * Downloads one URL to a file path chosen by type, reports progress in a status-bar notification
 * and, for "apk", opens the system package installer on the downloaded file. The static
 * isDownloading and downloadingUrl flags are shared by every instance so other code can check for
 * a running download. The constructor sets downloadingUrl at once, and download() sets
 * isDownloading when the transfer starts. Build an instance, then call download().
 */
package com.solrilix.health.util.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrilix.health.R;
import com.solrilix.health.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownloadUtil {

    public static boolean isDownloading = false;
    public static String downloadingUrl = "";

    private Context mContext;
    private String downLoadUrl;
    private String type;
    /**
     * All instances post under this single id, so a new download's notification replaces any
     * earlier one, and clearNotification removes whichever is shown.
     */
    private static final int NOTIFICATION_ID = 1;

    private NotificationManager nm;
    private Notification notification;

    public DownloadUtil(Context mContext, String downLoadUrl, String type){
        this.mContext = mContext;
        this.downLoadUrl = downLoadUrl;
        DownloadUtil.downloadingUrl = downLoadUrl;
        this.type = type;

        //显示下载进度
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.icon_launcher, "下载中...", System.currentTimeMillis());
    }

    public void download(){
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(downLoadUrl, StringUtil.getOutputMediaFileUri(type).getPath(),
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showNotification("开始下载");
                        isDownloading = true;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                        isDownloading = false;
                        downloadingUrl = "";
                        clearNotification();
                        if(type.equals("apk")){
                            //下载完成安装
                            Intent intent = new Intent();
                            // The context need not be an Activity, and starting an activity from a
                            // non-Activity context requires the new-task flag.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            String type = "application/vnd.android.package-archive";
                            intent.setDataAndType(Uri.parse("file://" + fileResponseInfo.result.getPath()), type);
                            mContext.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // This failure notice stays in the status bar, because only onSuccess
                        // cancels the notification.
                        showNotification("安装包下载失败，请重试");
                        isDownloading = false;
                        downloadingUrl = "";
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // 总长度未知时无法计算百分比
                        if (total > 0) {
                            // Multiplying before dividing keeps precision in long arithmetic: 500
                            // of 2000 bytes gives 50000 / 2000 = 25, shown as "25%", whereas
                            // dividing first would give 0 until completion.
                            showNotification((100 * current / total) + "%");
                        }
                    }
                });
    }


    private void showNotification(String str){
        //更新通知内容
        notification.setLatestEventInfo(mContext, "安装包下载中", str, null);
        nm.notify(NOTIFICATION_ID, notification);
    }

    private void clearNotification(){
        //清除通知
        nm.cancel(NOTIFICATION_ID);
    }
}
