package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Order implements Serializable{

	/**
	 * State codes are strings matched against state_id, so compare them with equals, not ==.
	 */
	public static final String NO_PAYED_STATE = "1";
	public static final String PAYED_STATE = "2";
	public static final String Finished_STATE = "3";
	public static final String CANCLED_STATE = "4";
	public static final String RUFUNDING_STATE = "5";
	public static final String RUFUNDIED_STATE = "6";

	private static final long serialVersionUID = 4266567639605224512L;
	public String order_no;
	public String order_time;
	public List<OrderDetail> data;
	public Consumer consumer;
	public String state_id;
	public boolean isCancle = false;
	public String is_comment;
	public String state_name;       //未付款，已付款等
	public String steward_id;
	public String steward_name;
	public String refundTime;
	public String payTime;
	public String cancleTime;
	public String authTime;
	
	/**
	 * First item's price times its counts: "25.5" with counts "3" gives 76.5. Only data.get(0) is
	 * read. Throws if data is null or empty, or if that price or count is null or not numeric.
	 */
	public double getTotalPrice(){
	    return new BigDecimal(data.get(0).getService_price().trim()).multiply(new BigDecimal(data.get(0).getCounts().trim())).doubleValue();
	}
}
