/*
 * Upload response: Result plus the list of stored file address strings.
 */
package com.solrilix.health.bean.baseinfo.result;

import java.util.List;

/**
 * 上传文件后的地址列表
 */
public class UploadResult extends Result {
	private static final long serialVersionUID = -506061546871245222L;

	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
