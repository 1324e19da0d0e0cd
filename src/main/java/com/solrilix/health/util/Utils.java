/*
 * Unit conversion, great-circle distance and connectivity helpers.
 */
package com.solrilix.health.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	private static final double EARTH_RADIUS = 6378137; // 米

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * 两个经纬度之间的距离（米）
	 */
	public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLatA = Math.toRadians(lat_a);
		double radLatB = Math.toRadians(lat_b);
		double a = radLatA - radLatB;
		double b = Math.toRadians(lng_a) - Math.toRadians(lng_b);
		// Haversine formula on a sphere of the equatorial radius; points one degree of latitude
		// apart come out about 111319 m apart.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
