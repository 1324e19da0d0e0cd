/*
 * Records discomfort as a list of values and a free-text other entry, scored out of 10.
 */
package com.solrilix.health.bean.baseinfo.archive;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//身体不适 10分知识

public class stbs implements Serializable{
	private static final long serialVersionUID = -3255428915318188490L;
	
	
	public List<String> values = new ArrayList<String>();
	public String stbs_other = new String();
	
	public int getDegree() {
		// Gives 0 only when values is empty and stbs_other is null or empty, so a fresh instance
		// scores 0.
		return (values.size()<=0 && TextUtils.isEmpty(stbs_other))?0:10;
	}
}
