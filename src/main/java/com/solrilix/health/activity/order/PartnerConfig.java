package com.solrilix.health.activity.order;

/**
 * 百度钱包商户配置。商户号和秘钥不随代码发布，留空（PayHelper 会提示“商户号和商户秘钥不能为空”）
 */
public class PartnerConfig {

	// 商户号
	public static final String PARTNER_ID = "";

	// 商户MD5秘钥
	public static final String MD5_PRIVATE = "";
}
