/*
 * Uploads a community post with optional images in the background and reports its state in a
 * notification. A bound client calls setTalk, which stores the post fields and gets the
 * NotificationManager, and then calls startUpLoad. addImageFile runs on a worker thread and
 * shrinks and saves each image into the request params. It then hands off to upLoadTalk on the UI
 * thread, which adds the text fields, posts the request and updates the notification from the HTTP
 * callbacks. On success it broadcasts the community id and clears the notification ten seconds
 * later.
 */
package com.solrilix.health.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.image.BitmapUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

/**
 * 后台上传帖子及图片，并在通知栏显示上传状态
 * 
 */
@EService
public class UploadTalkService extends Service {

	/**
	 * Created with the service on the main thread, so the delayed clear posted to it runs on the
	 * main thread.
	 */
	private Handler handler = new Handler();

	private String communityId;

	private String title;

	private String content;

	private List<String> fileList;

	private NotificationManager nm;

	private static final int NOTIFICATION_ID = 0;

	private MyBinder binder = new MyBinder();

	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MyBinder extends Binder {
		public void setTalk(String communityId, String title, String content,
				List<String> files) {
			UploadTalkService.this.communityId = communityId;
			UploadTalkService.this.title = title;
			UploadTalkService.this.content = content;
			UploadTalkService.this.fileList = files;

			nm = (NotificationManager) UploadTalkService.this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		public void startUpLoad() {
			addImageFile();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Background
	void addImageFile() {
		RequestParams params = new RequestParams();
		// The count is sent even when there are no images, and a null list counts as 0.
		params.put("fileCount", (fileList != null ? fileList.size() : 0) + "");
		if (fileList != null) {
			for (int i = 0; i < fileList.size(); i++) {
				try {
					String image = fileList.get(i);
					// Keys are 1-based: three images give fileCount 3 and the keys photo1[],
					// photo2[] and photo3[].
					params.put("photo" + ((i + 1)) + "[]",
							BitmapUtil.saveImage2(BitmapUtil
									.revitionImageSize(image)));
				} catch (Exception e) {
					e.printStackTrace();
					showNotification("帖子上传失败");
					// A single failed image stops the whole upload, so upLoadTalk is never called.
					return;
				}
			}
		}
		upLoadTalk(params);
	}

	@UiThread
	void upLoadTalk(RequestParams params) {
		params.put("communityId", communityId);
		params.put("title", title);
		params.put("content", content);

		HttpClient.post(UploadTalkService.this,
				"http://api.service.example/2.0.5/AppService/Service/addCommunityComment", params,
				new HttpClient.HttpClientHandler(UploadTalkService.this) {
					@Override
					public void onStart() {
						showNotification("帖子上传中");
						super.onStart();
					}

					@Override
					public void onSuccess(String response) {
						Result result = JsonUtil.jsonObjToJava(response,
								Result.class);
						if (result != null) {
							// A result of 1 means success; any other value shows the server
							// message, and a response that cannot be parsed leaves the
							// notification unchanged.
							if (result.getResult() == 1) {
								showNotification("帖子上传成功");
								// broadcast
								Intent intent = new Intent();
								intent.setAction("com.solrilix.talk.upload");
								intent.putExtra("communityId", communityId);
								sendBroadcast(intent);
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										clearNotification();
									}
								}, 10000);
							} else {
								showNotification(result.getMessage());
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						showNotification(error.getMessage());
						super.onFailure(error);
					}
				});
	}

	private void showNotification(String str) {
		// setLatestEventInfo 在新系统上已不存在，用 Builder（API 16）
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon_launcher)
				.setTicker(str).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(str).build();
		// Uses the literal 0, which equals NOTIFICATION_ID, so clearNotification removes this same
		// entry; each call replaces the previous text.
		nm.notify(0, notification);
	}

	private void clearNotification() {
		nm.cancel(NOTIFICATION_ID);
	}
}
