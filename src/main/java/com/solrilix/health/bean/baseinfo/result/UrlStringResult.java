/*
 * Response wrapper pairing the inherited Result fields with a list of UrlString entries, read and
 * replaced as a whole.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.UrlString;

import java.io.Serializable;
import java.util.List;

public class UrlStringResult extends Result implements Serializable {

	private static final long serialVersionUID = 1108907791157405662L;
	private List<UrlString> data;

	public List<UrlString> getData() {
		return data;
	}

	public void setData(List<UrlString> data) {
		this.data = data;
	}

}
