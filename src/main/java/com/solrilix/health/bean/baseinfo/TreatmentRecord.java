/*
 * Editable visit record with text fields, report image addresses and the images still being
 * edited, plus an emptiness check over title, description and those images.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 就诊档案（以json保存在档案的content中）
 */
public class TreatmentRecord implements Serializable {

	private static final long serialVersionUID = -7164423930985716402L;

	private String title;//标题
	private String description;//描述
	private String hospital_name;//医院名称
	private String hospital_type;//初复查
	private String seeing_time;//就诊时间
	/**
	 * Report image addresses; isEmpty does not look at this list.
	 */
	private List<String> img_report;//检查报告图片地址
	/** 编辑中的图片，只用于判断是否为空，不上传 */
	private transient List<ImageFile> imageFileList;

	/**
	 * 标题、描述、图片都为空
	 */
	public boolean isEmpty() {
		// Hospital name, hospital type, visit time and img_report are ignored, so a record holding
		// only a hospital name still counts as empty. Null and zero length count alike.
		return (title == null || title.length() == 0)
				&& (description == null || description.length() == 0)
				&& (imageFileList == null || imageFileList.isEmpty());
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getHospital_type() {
		return hospital_type;
	}

	public void setHospital_type(String hospital_type) {
		this.hospital_type = hospital_type;
	}

	public String getSeeing_time() {
		return seeing_time;
	}

	public void setSeeing_time(String seeing_time) {
		this.seeing_time = seeing_time;
	}

	public List<String> getImg_report() {
		return img_report;
	}

	public void setImg_report(List<String> img_report) {
		this.img_report = img_report;
	}

	/**
	 * There is no getter for this list; it only feeds isEmpty. Being transient, it is left out of
	 * Java serialization.
	 */
	public void setImageFileList(List<ImageFile> imageFileList) {
		this.imageFileList = imageFileList;
	}
}
