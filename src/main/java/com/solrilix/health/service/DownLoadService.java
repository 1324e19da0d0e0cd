/*
 * Downloads a file to a path that depends on its type, shows progress in a notification, and opens
 * the package installer when the type is apk. A bound client must call setUrl on the binder before
 * startDownload. setUrl supplies the URL and type and creates the NotificationManager and first
 * notification that the callbacks use. The xUtils download callbacks then drive the notification:
 * a percentage while loading, a message on failure, and cancellation on success.
 */
package com.solrilix.health.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.solrilix.health.R;
import com.solrilix.health.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 下载安装包，在通知栏显示进度，apk下载完成后打开安装界面
 * 
 */
public class DownLoadService extends Service {
	private String downLoadUrl;

	private String type;

	private NotificationManager nm;

	private static final int NOTIFICATION_ID = 1;

	private MyBinder binder = new MyBinder();

	private Notification notification;

	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MyBinder extends Binder {
		/**
		 * Must run before startDownload, because download and showNotification read the fields set
		 * here, and showNotification copies tickerText from this notification.
		 */
		public void setUrl(String url, String type) {
			downLoadUrl = url;
			DownLoadService.this.type = type;

			nm = (NotificationManager) DownLoadService.this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.icon_launcher,
					"安装包下载中...", System.currentTimeMillis());
		}

		public void startDownload() {
			download();
		}
	}

	private void download() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(downLoadUrl, StringUtil.getOutputMediaFileUri(type)
				.getPath(), new RequestCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				clearNotification();
				if (type.equals("apk")) {
					Intent intent = new Intent();
					// A Service has no activity task of its own, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					// This local variable shadows the type field inside this block and holds the
					// APK MIME type for the installer intent.
					String type = "application/vnd.android.package-archive";
					intent.setDataAndType(Uri.parse("file://"
							+ responseInfo.result.getPath()), type);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showNotification("安装包下载失败，请重试");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Checking total > 0 avoids dividing by zero when the size is unknown; with 512 of
				// 2048 bytes, long integer math gives 25%.
				if (total > 0) {
					showNotification(current * 100 / total + "%");
				}
			}
		});
	}

	/**
	 * Each call rebuilds the notification under the same id 1, so the new text replaces the
	 * previous entry instead of adding another.
	 */
	private void showNotification(String content) {
		// setLatestEventInfo 在新系统上已不存在，用 Builder（API 16）
		notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon_launcher)
				.setTicker(notification.tickerText).setContentTitle("安装包下载中").setContentText(content).build();
		nm.notify(NOTIFICATION_ID, notification);
	}

	private void clearNotification() {
		nm.cancel(NOTIFICATION_ID);
	}
}
