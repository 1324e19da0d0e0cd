/* Stand-in for the Baidu Wallet SDK's debug log helper: writes to android.util.Log. */
package com.baidu.wallet.core.utils;

import android.util.Log;

public class LogUtil {

	public static void logd(String msg) {
		Log.d("BaiduWallet", msg);
	}
}
