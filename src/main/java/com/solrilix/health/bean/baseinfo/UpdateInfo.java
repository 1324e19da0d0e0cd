/*
 * Read-only update notice: version code, update mode, package address, release notes and release
 * time, all strings.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 7187402062654108413L;

	private String version_code;//版本号
	/**
	 * The mode is a string, so a check for forced update must compare it with "2" as text, not as
	 * a number.
	 */
	private String update_mode;//更新方式 2:强制更新
	private String url;//安装包地址
	private String description;//更新说明
	private String create_time;//发布时间

	public String getVersion_code() {
		return version_code;
	}

	public String getUpdate_mode() {
		return update_mode;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public String getCreate_time() {
		return create_time;
	}
}
