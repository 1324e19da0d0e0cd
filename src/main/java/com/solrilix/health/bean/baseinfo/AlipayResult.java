/*
 * Holds the fields of an Alipay payment result as public strings, and can check five of those
 * fields against expected values.
 */
package com.solrilix.health.bean.baseinfo;

public class AlipayResult{
	public String partner;		//合作商户号
	public String out_trade_no;	//商户唯一订单号
	public String success;		//支付状态。为T表示支付成功
	public String total_fee;	//支付总金额
	public String seller_id;	//卖家支付宝用户号
	public String payment_type; //支付类型
	public String service;		//接口名称
	public String it_b_pay;		//超时时间
	public String body;			//商品详情
	public String subject;		//商品的标题/交易标题/订单标题/订单关键字等
	public String sign;			//签名
	public String sign_type;	//签名类型
	/**
	 * 比较字段是否相等
	 */
	public boolean isEquals(String partner,String out_trade_no,String success,String total_fee,String seller_id)
	{
		// Each argument calls equals, so a null argument throws NullPointerException, while a null
		// field only gives false; sign, sign_type and the other fields are not compared.
		return partner.equals(this.partner) && 
				out_trade_no.equals(this.out_trade_no) && 
				success.equals(this.success) && 
				total_fee.equals(this.total_fee) && 
				seller_id.equals(this.seller_id);
	}
}
