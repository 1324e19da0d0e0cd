/*
 * Holds a no_eat answer and a yes_eat block with a time and a question array.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class eat_other {
	public String no_eat;
	public yes_eat yes_eat;
	
	public class yes_eat {
		public String eat_other_time;
		public eat_other_question[] eat_other_questions;
	}
}
