/* Stand-in for orhanobut Logger (its Central artifact is an AAR, and 2.x prints nothing without
 * an adapter the app never adds): writes to android.util.Log. */
package com.orhanobut.logger;

import android.util.Log;

public class Logger {

	public static void i(String message) {
		Log.i("PRETTYLOGGER", String.valueOf(message));
	}
}
