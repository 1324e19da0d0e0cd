package com.baidu.paysdk.api;

/** Test-side switch of the Baidu wallet stand-in: its answer and the order string it last got. */
public class Wallet {

	public static void answer(int code, String desc) {
		BaiduPay.stateCode = code;
		BaiduPay.payDesc = desc;
	}

	public static void unpaid() {
		answer(6, "百度钱包不可用");
	}

	public static String lastOrder() {
		return BaiduPay.orderInfo;
	}
}
