/* Stand-in for the BugSense crash reporting SDK: no reporting service is rebuilt, so sessions
 * are neither opened nor sent. */
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void closeSession(Context context) {
	}
}
