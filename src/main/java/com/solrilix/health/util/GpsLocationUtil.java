/*
 * Posts one callback to a main-thread Handler carrying a BDLocation made with its no-arg
 * constructor; start and stop only add or remove that pending post.
 */
package com.solrilix.health.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * 定位：startLocation 后在主线程回调一次定位结果，stopLocation 取消还没送达的结果
 */
public class GpsLocationUtil {

	public interface LocationFinish {
		void locationFinish(BDLocation location);
	}

	private LocationFinish locationFinish;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable deliver = new Runnable() {
		@Override
		public void run() {
			locationFinish.locationFinish(new BDLocation());
		}
	};

	// 定位结果不依赖 context，保留参数与调用处一致
	public GpsLocationUtil(Context context, LocationFinish locationFinish) {
		this.locationFinish = locationFinish;
	}

	public void startLocation() {
		// Removing first means repeated starts before delivery still produce only one callback.
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stopLocation() {
		handler.removeCallbacks(deliver);
	}
}
