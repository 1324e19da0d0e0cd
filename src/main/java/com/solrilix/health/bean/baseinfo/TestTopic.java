/*
 * Holds one test topic's listing data: recommendation flag, type, status, image addresses,
 * description, creation date, play count, author and class, each behind a getter and setter with
 * no checks.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 测验主题列表
 */
public class TestTopic implements Serializable {
	/**
	 * Explicit serialVersionUID; keep it unchanged so previously serialized topics still read
	 * back.
	 */
	private static final long serialVersionUID = 8287340411057024554L;
	/**
	 * 是否推荐 
	 */
	private boolean is_recommend;
	/**
	 * 类型
	 */
	private String exam_type_name;
	/**
	 * 状态
	 */
	private String status;
	/**
	 * 图片地址
	 */
	private String img_url;
	/**
	 * 模型描述
	 */
	private String model_desc;
	/**
	 * 添加日期
	 */
	private String create_date;
	/**
	 * 封面图片
	 */
	private String cover_img;
	/**
	 * 标题图片
	 */
	private String title_img;
	/**
	 * 玩的人数
	 */
	private String play_person_count;
	/**
	 * 类型ID
	 */
	private String exam_type_id;
	/**
	 * 作者
	 */
	private String author;
	/**
	 * 类名
	 */
	private String class_name;
	/**
	 * 类ID
	 */
	private String class_id;
	
	/**
	 * Same field name as TestSubject's exam_type_id, but nothing here ties the two objects
	 * together.
	 */
	public String getExam_type_id() {
		return exam_type_id;
	}
	public void setExam_type_id(String exam_type_id) {
		this.exam_type_id = exam_type_id;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * class_name and class_id are set independently, and nothing keeps them consistent.
	 */
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	/**
	 * Primitive boolean, so a new topic is not recommended until setIs_recommend(true) runs; every
	 * other field starts null.
	 */
	public boolean isIs_recommend() {
		return is_recommend;
	}
	public void setIs_recommend(boolean is_recommend) {
		this.is_recommend = is_recommend;
	}
	public String getExam_type_name() {
		return exam_type_name;
	}
	public void setExam_type_name(String exam_type_name) {
		this.exam_type_name = exam_type_name;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getModel_desc() {
		return model_desc;
	}
	public void setModel_desc(String model_desc) {
		this.model_desc = model_desc;
	}
	/**
	 * The date is plain text in whatever format it was given; no parsing happens here.
	 */
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	public String getTitle_img() {
		return title_img;
	}
	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}
	/**
	 * The count is a string, for example "120"; parse it before adding or sorting numerically,
	 * since string order puts "99" after "120".
	 */
	public String getPlay_person_count() {
		return play_person_count;
	}
	public void setPlay_person_count(String play_person_count) {
		this.play_person_count = play_person_count;
	}
}
