/* Stand-in for the Baidu Wallet pay SDK. No wallet or payment service is rebuilt, so every
 * order answers unpaid: the callback gets state 6 (支付失败), on the main thread, as the SDK's
 * result comes after its pay screen. Only tests (package com.baidu.paysdk.api under src/test)
 * may change the answer, and read the last order string, through the package-private fields below. */
package com.baidu.paysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

import java.util.Map;

public class BaiduPay {
	static int stateCode = 6;
	static String payDesc = "百度钱包不可用";
	static String orderInfo;

	public static BaiduPay getInstance() {
		return new BaiduPay();
	}

	public void doPay(Context context, String orderInfo, final PayCallBack callBack, Map<String, String> extras) {
		BaiduPay.orderInfo = orderInfo;
		final int code = stateCode;
		final String desc = payDesc;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onPayResult(code, desc);
			}
		});
	}
}
