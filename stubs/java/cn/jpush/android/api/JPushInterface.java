/* Stand-in for the JPush SDK: only the intent extra keys the receivers read (same values as
 * the SDK's). No push service is rebuilt, so nothing sends these broadcasts but a test or adb. */
package cn.jpush.android.api;

public class JPushInterface {
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
}
