/* Stand-in for the Baidu Wallet pay result callback (state codes as PayHelper lists them). */
package com.baidu.android.pay;

public interface PayCallBack {

	void onPayResult(int stateCode, String payDesc);

	boolean isHideLoadingDialog();
}
