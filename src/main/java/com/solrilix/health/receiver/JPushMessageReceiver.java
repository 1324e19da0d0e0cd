/*
 * Broadcast receiver that, on each broadcast it gets, reads the JPush extra JSON string out of the
 * intent's extras. Its NotificationManager is injected by AndroidAnnotations through
 * @SystemService.
 */
package com.solrilix.health.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.SystemService;

@EReceiver
public class JPushMessageReceiver extends BroadcastReceiver {

    private static final String EXTRA_TYPE = "type";

    @SystemService
    protected NotificationManager notificationManager;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Bundle bundle = intent.getExtras();
        final String extrasJson =
                bundle.getString(JPushInterface.EXTRA_EXTRA);
    }
}
