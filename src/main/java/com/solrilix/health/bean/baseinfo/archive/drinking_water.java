/*
 * Holds a no_drink answer and a yes_drink block with a time and a question array.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class drinking_water {
	public String no_drink;
	public yes_drink yes_drink;
	
	public class yes_drink {
		public String drinking_water_time;
		public drinking_water_question[] drinking_water_questions;
	}
}
