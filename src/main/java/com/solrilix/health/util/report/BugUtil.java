/*
 * Static wrappers that start and close a BugSense crash-report session for a Context, using one
 * fixed API key.
 */
package com.solrilix.health.util.report;

import android.content.Context;

import com.bugsense.trace.BugSenseHandler;

public class BugUtil {

	public final static String BUGSENSE_API = "YOUR_BUGSENSE_API_KEY";
	
	public static void initAndStartSession(Context context){
		BugSenseHandler.initAndStartSession(context, BUGSENSE_API);
	}
	
	public static void closeSession(Context context){
		BugSenseHandler.closeSession(context);
	}
	
}
