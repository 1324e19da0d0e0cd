/*
 * Holds a mood image and text; either one being non-empty earns the full 10.
 */
package com.solrilix.health.bean.baseinfo.archive;

import android.text.TextUtils;

import java.io.Serializable;

//我的心情
public class wdxq implements Serializable {
	private static final long serialVersionUID = 6175609820063034619L;
	
	public String wdxq_img;
	public String wdxq_txt;
	
	/**
	 * 10分知识
	 * */
	public int getDegree() {
		// Null and empty strings both count as missing.
		return (TextUtils.isEmpty(wdxq_txt) && TextUtils.isEmpty(wdxq_img))?0:10;
	}
}
