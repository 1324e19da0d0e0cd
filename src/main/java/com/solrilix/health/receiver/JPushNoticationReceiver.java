/*
 * Keeps at most one visible JPush notification per notification type. onReceive takes the new
 * notification id and the extra JSON and reads its notication_type field. replace_notification_id
 * then cancels the id last stored for that type before recording the new one. The id map is
 * static, so it is shared by all receiver instances for as long as the process lives.
 */
package com.solrilix.health.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.SystemService;
import org.json.JSONException;
import org.json.JSONObject;

@EReceiver
public class JPushNoticationReceiver extends BroadcastReceiver {

	private static final String EXTRA_URL = "url";

	private static final String EXTRA_ID = "id";

	private static final String TYPE_APP_UPDATE = "app_update";

	private static final String EXTRA_NOTICATION_TYPE = "notication_type";
	private static final String EXTRA_SHOW_TYPE = "show_type";

	/**
	 * Maps each notification type to its latest notification id; if type t holds 5 and a new id 9
	 * arrives, 5 is cancelled and 9 is stored.
	 */
	private static final Map<String, Integer> NOTIFICATION_IDS = new HashMap<>(3);

	@SystemService
	protected NotificationManager notificationManager;

	@Override
	public void onReceive(final Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		int nid = bundle
				.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		String extrasJson = bundle
				.getString(JPushInterface.EXTRA_EXTRA);
		// Without the extra JSON there is no type to group by, so nothing is cancelled or
		// recorded.
		if (extrasJson == null) {
			return;
		}
		try {
			// optString yields an empty string when the key is absent, and replace_notification_id
			// treats that as no type and returns at once.
			replace_notification_id(new JSONObject(extrasJson).optString(EXTRA_NOTICATION_TYPE), nid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 同一类型只保留最新的通知，取消之前的通知
	private void replace_notification_id(String type, Integer new_nid) {
		if (type.isEmpty()) {
			return;
		}
		if (NOTIFICATION_IDS.get(type) != null) {
			notificationManager.cancel(NOTIFICATION_IDS.get(type));
		}
		NOTIFICATION_IDS.put(type, new_nid);
	}
}
