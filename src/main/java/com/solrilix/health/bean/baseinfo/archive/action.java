/*
 * Key and value pair; drinkWater and lunch join only each key into text.
 */
package com.solrilix.health.bean.baseinfo.archive;

import java.io.Serializable;

//饮食与饮水
public class action implements Serializable {

	private static final long serialVersionUID = 8949956564241627278L;
	public String key;
	public String value;
}
