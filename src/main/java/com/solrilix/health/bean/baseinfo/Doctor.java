/*
 * Read-only record of a doctor with name, department, person id, photo, location, address, service
 * count and score.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 医生
 */
public class Doctor implements Serializable {

	private static final long serialVersionUID = 8563556366786976475L;

	private String realname;//姓名
	private String departmentname;//科室
	private String personid;
	private String photoimg;//头像
	/**
	 * When unset, these read 0.0, the same as a real zero coordinate.
	 */
	private double posx;//经度
	private double posy;//纬度
	private String address;//地址
	/**
	 * The count and score are kept as strings, so callers must parse them before doing arithmetic.
	 */
	private String service_count;//服务数量
	private String comment_sore;//评论分数

	public String getRealname() {
		return realname;
	}

	public String getDepartmentname() {
		return departmentname;
	}

	public String getPersonid() {
		return personid;
	}

	public String getPhotoimg() {
		return photoimg;
	}

	public double getPosx() {
		return posx;
	}

	public double getPosy() {
		return posy;
	}

	public String getAddress() {
		return address;
	}

	public String getService_count() {
		return service_count;
	}

	public String getComment_sore() {
		return comment_sore;
	}
}
