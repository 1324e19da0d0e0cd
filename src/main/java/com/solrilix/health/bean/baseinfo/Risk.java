/*
 * Holds one health risk result tied to a checkup item and its report, with a getter and setter for
 * each field.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class Risk implements Serializable {
	/**
	 * Fixed serialisation version; changing it stops earlier serialised Risk objects from loading.
	 */
	private static final long serialVersionUID = 7119217799913056244L;

	private String risk_record_id;// 风险记录ID
	/**
	 * The only numeric ID here is stored as an int, so it reads 0 when unset, while the string IDs
	 * stay null.
	 */
	private int person_id;// 用户ID
	private String items_name;// 项目名称
	private String record_time; // 体检日期
	private String items_id;// 体检项目id
	private String diseares_name;// 疾病名称
	/**
	 * Kept as text; nothing in this class parses the index or relates it to risk_type.
	 */
	private String risk_index;//  风险指数
	private String risk_type; // 风险类型（0无风险 1预防风险 2心理风险）
	private String records_identity;// 体检报告id

	public String getRisk_record_id() {
		return risk_record_id;
	}

	public void setRisk_record_id(String risk_record_id) {
		this.risk_record_id = risk_record_id;
	}

	public int getPerson_id() {
		return person_id;
	}

	public void setPerson_id(int person_id) {
		this.person_id = person_id;
	}

	public String getItems_name() {
		return items_name;
	}

	public void setItems_name(String items_name) {
		this.items_name = items_name;
	}

	public String getRecord_time() {
		return record_time;
	}

	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}

	public String getItems_id() {
		return items_id;
	}

	public void setItems_id(String items_id) {
		this.items_id = items_id;
	}

	public String getDiseares_name() {
		return diseares_name;
	}

	public void setDiseares_name(String diseares_name) {
		this.diseares_name = diseares_name;
	}

	public String getRisk_index() {
		return risk_index;
	}

	public void setRisk_index(String risk_index) {
		this.risk_index = risk_index;
	}

	public String getRisk_type() {
		return risk_type;
	}

	public void setRisk_type(String risk_type) {
		this.risk_type = risk_type;
	}

	public String getRecords_identity() {
		return records_identity;
	}

	public void setRecords_identity(String records_identity) {
		this.records_identity = records_identity;
	}
	

}
