/*
 * Wraps a list of RecordBaseInfo in the field data, which stays null until setData stores a list
 * by reference.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

public class RecordBaseInfoData implements Serializable{

	private static final long serialVersionUID = 6231099451798033981L;
	
	private List<RecordBaseInfo> data ;

	public List<RecordBaseInfo> getData() {
		return data;
	}


	public void setData(List<RecordBaseInfo> data) {
		this.data = data;
	}


}
