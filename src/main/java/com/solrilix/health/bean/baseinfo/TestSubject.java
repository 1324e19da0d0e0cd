/*
 * Describes one question of a test: ids, prompt text, unit, type, order, remark, date and a list
 * of answer options. The input style is stored as raw text, and getForm_input_type(String) maps
 * such text to the nested TestSubjectType enum for callers that switch on it.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

public class TestSubject implements Serializable {
	/**
	 * Explicit serialVersionUID; keep it unchanged to read instances serialized earlier.
	 */
	private static final long serialVersionUID = -1085255078239514481L;
	/**
	 * 选项ID
	 */
	private String subject_id;
	/**
	 * 填入值类型
	 */
	private String value_data_type;
	/**
	 * 表单输入方式
	 */
	private String form_input_type;
	/**
	 * 单位
	 */
	private String unit;
	/**
	 * 内容
	 */
	private String subject_name;
	/**
	 * 类型
	 */
	private String exam_type_name;
	/**
	 * 类型ID
	 */
	private String exam_type_id;
	/**
	 * 编号?
	 */
	private String subject_order;
	/**
	 * 选项值
	 */
	private List<TestSubjectData> data;
	/**
	 * 说明
	 */
	private String subject_remark;
	/**
	 * 添加日期:"yyyy-MM-dd"
	 */
	private String add_date;

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getValue_data_type() {
		return value_data_type;
	}

	public void setValue_data_type(String value_data_type) {
		this.value_data_type = value_data_type;
	}

	public String getForm_input_type() {
		return form_input_type;
	}

	public void setForm_input_type(String form_input_type) {
		this.form_input_type = form_input_type;
	}

	/**
	 * This overload ignores the stored field and maps only its argument, matching
	 * case-sensitively; to map the stored value, pass getForm_input_type(). A null argument makes
	 * equals throw NullPointerException.
	 */
	public TestSubjectType getForm_input_type(String form_input_type) {
		if(form_input_type.equals("select")){
			return TestSubjectType.SELECT;
		}else if(form_input_type.equals("radio")){
			return TestSubjectType.RADIO;
		}else if(form_input_type.equals("checkbox")){
			return TestSubjectType.CHECKBOX;
		}else if(form_input_type.equals("textarea")){
			return TestSubjectType.TEXTAREA;
		}else if(form_input_type.equals("text")){
			return TestSubjectType.TEXT;
		}else{
			// Any other text, such as "Radio" or "number", yields null, so callers need a null
			// branch.
			return null;
		}
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public String getExam_type_name() {
		return exam_type_name;
	}

	public void setExam_type_name(String exam_type_name) {
		this.exam_type_name = exam_type_name;
	}

	public String getExam_type_id() {
		return exam_type_id;
	}

	public void setExam_type_id(String exam_type_id) {
		this.exam_type_id = exam_type_id;
	}

	public String getSubject_order() {
		return subject_order;
	}

	public void setSubject_order(String subject_order) {
		this.subject_order = subject_order;
	}

	public String getSubject_remark() {
		return subject_remark;
	}

	public void setSubject_remark(String subject_remark) {
		this.subject_remark = subject_remark;
	}

	public String getAdd_date() {
		return add_date;
	}

	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	
	public List<TestSubjectData> getData() {
		// Returns the stored list itself, so changes made through it change this object.
		return data;
	}

	public void setData(List<TestSubjectData> data) {
		// Keeps the given reference; serializing this object later also serializes that list, so
		// the list and its elements must be serializable at that time.
		this.data = data;
	}

	public enum TestSubjectType {
		SELECT, RADIO, CHECKBOX, TEXTAREA, TEXT
	}
}
