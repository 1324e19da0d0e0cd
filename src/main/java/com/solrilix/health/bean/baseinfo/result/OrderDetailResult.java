/*
 * Stand-alone result with a code, a message and order numbers; it does not extend Result.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.util.List;

public class OrderDetailResult {
		
		
		/**
		 * 订单号
		 */

		public int result;
		public String message;
		public List<String> orderNo;


}
