/*
 * Serializable line of an OrderPay, with public text fields for name, image, price and count and
 * no accessors.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class OrderPayService implements Serializable{

	private static final long serialVersionUID = 3217165293669195294L;

	public String service_name;
	public String service_img;
	public String price;
	public String counts;
}
