/*
 * Settable image reference holding a uri and a flag for remote or local.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 图片文件（本地路径或网络地址）
 */
public class ImageFile implements Serializable {

	private static final long serialVersionUID = 1332831396657343971L;

	private String uri;
	/**
	 * Defaults to false, so an unset flag reads as a local file.
	 */
	private boolean netFile;//是否为网络图片

	public String getUri() {
		return uri;
	}

	public boolean isNetFile() {
		return netFile;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setNetFile(boolean netFile) {
		this.netFile = netFile;
	}
}
