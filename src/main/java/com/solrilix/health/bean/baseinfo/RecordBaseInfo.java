/*
 * Mutable holder for the seven basic health-record fields, all strings, with a check that every
 * one of them has been entered.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 健康档案基本信息
 */
public class RecordBaseInfo implements Serializable {

	private static final long serialVersionUID = 3307265815460927157L;

	private String name;//姓名
	private String sex;//性别
	private String age;//年龄
	private String nativePlace;//籍贯
	private String nationality;//民族
	private String phone;//手机号码
	private String marriage;//婚姻状况

	/**
	 * 各项是否都已填写
	 */
	public boolean fillRequired() {
		// All seven must pass filled. For example, with age set to "" and the rest filled, the
		// result is false.
		return filled(name) && filled(sex) && filled(age) && filled(nativePlace)
				&& filled(nationality) && filled(phone) && filled(marriage);
	}

	/**
	 * Only null and zero length count as missing, so a value of a single space counts as filled.
	 */
	private static boolean filled(String s) {
		return s != null && s.length() > 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}
}
