/*
 * Serializable holder for one record's date, id, identity, name, status, two counts and an index.
 * All of these are kept as text, with a get/set pair for each.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class Notes implements Serializable{

	/**
	 * This is a fixed stream id; changing it makes objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1624265748717538316L;
	// 添加日期
	private String add_date;

	private String records_id;
	// 维护标识
	private String records_identity;
	// 档案名称
	private String records_name;
	// 状态
	private String status;
	/**
	 * jk_count and jb_count are counts stored as text. Parse them before doing arithmetic, and
	 * expect null when they are unset.
	 */
	private String jk_count;
	private String jb_count;
	/**
	 * Also text; nothing here checks that it is numeric.
	 */
	private String health_index;

	/**
	 * Static accessor that only exposes the serial id and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getRecords_identity() {
		return records_identity;
	}
	public void setRecords_identity(String records_identity) {
		this.records_identity = records_identity;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	public String getRecords_name() {
		return records_name;
	}
	public void setRecords_name(String records_name) {
		this.records_name = records_name;
	}
	public String getRecords_id() {
		return records_id;
	}
	public void setRecords_id(String records_id) {
		this.records_id = records_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public String getJk_count() {
		return jk_count;
	}

	public void setJk_count(String jk_count) {
		this.jk_count = jk_count;
	}

	public String getJb_count() {
		return jb_count;
	}

	public void setJb_count(String jb_count) {
		this.jb_count = jb_count;
	}

	public String getHealth_index() {
		return health_index;
	}

	public void setHealth_index(String health_index) {
		this.health_index = health_index;
	}
}
