/*
 * Describes one health record category, with its flags and counts kept as text and exposed through
 * plain getters and setters.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class RecordType implements Serializable {
	/**
	 * Fixed serialisation version; changing it stops earlier serialised RecordType objects from
	 * loading.
	 */
	private static final long serialVersionUID = -269902286953850978L;

	private String model_type_id;// 健康记录分类ID
	private String model_type_name;// 健康记录分类名称
	/**
	 * The field note gives "1" as the final marker. Nothing here checks the value, so callers must
	 * decide what any other text means.
	 */
	private String is_final;// 是否是末级 1-是
	private String remark;// 备注
	private String model_desc;// 模板说明
	private String has_create;// 创建状态 1-已创建 0-未创建
	/**
	 * Counts arrive as strings; nothing here parses record_count or checks it against
	 * today_create, so the two can disagree.
	 */
	private String record_count;// 记录条数
	private String today_create;// 今日创建数据条数

	public String getModel_type_id() {
		return model_type_id;
	}

	public void setModel_type_id(String model_type_id) {
		this.model_type_id = model_type_id;
	}

	public String getModel_type_name() {
		return model_type_name;
	}

	public void setModel_type_name(String model_type_name) {
		this.model_type_name = model_type_name;
	}

	public String getIs_final() {
		return is_final;
	}

	public void setIs_final(String is_final) {
		this.is_final = is_final;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getModel_desc() {
		return model_desc;
	}

	public void setModel_desc(String model_desc) {
		this.model_desc = model_desc;
	}

	public String getHas_create() {
		return has_create;
	}

	public void setHas_create(String has_create) {
		this.has_create = has_create;
	}

	public String getRecord_count() {
		return record_count;
	}

	public void setRecord_count(String record_count) {
		this.record_count = record_count;
	}

	public String getToday_create() {
		return today_create;
	}

	public void setToday_create(String today_create) {
		this.today_create = today_create;
	}

}
