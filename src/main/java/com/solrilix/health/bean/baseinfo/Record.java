/*
 * Holds one health record entry as text fields with getters and setters, and each field starts as
 * an empty string rather than null.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class Record implements Serializable {

	/**
	 * Fixed serialisation version; changing it makes previously serialised Record objects fail to
	 * load.
	 */
	private static final long serialVersionUID = -900425499778292420L;

	/**
	 * Because of the empty-string defaults, a getter returns "" for any field never set, but a
	 * setter given null still stores null.
	 */
	private String records_name = "";
	private String model_type_name = "";
	private String model_type_id = "";
	private String record_date = "";
	private String add_date = "";
	private String records_no = "";
	private String content = "";

	public String getRecords_name() {
		return records_name;
	}

	public void setRecords_name(String records_name) {
		this.records_name = records_name;
	}

	public String getModel_type_name() {
		return model_type_name;
	}

	public void setModel_type_name(String model_type_name) {
		this.model_type_name = model_type_name;
	}

	public String getModel_type_id() {
		return model_type_id;
	}

	public void setModel_type_id(String model_type_id) {
		this.model_type_id = model_type_id;
	}

	public String getRecord_date() {
		return record_date;
	}

	public void setRecord_date(String record_date) {
		this.record_date = record_date;
	}

	public String getAdd_date() {
		return add_date;
	}

	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	public String getRecords_no() {
		return records_no;
	}

	public void setRecords_no(String records_no) {
		this.records_no = records_no;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
