/*
 * Read-only service review: reviewer name and photo, service name, review text, score and date,
 * all kept as strings.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 服务评价
 */
public class ServiceEvaluate implements Serializable {

	private static final long serialVersionUID = -4908671344837629850L;

	private String pname;//评价人
	private String person_photo;//评价人头像
	private String service_name;
	private String content;//评价内容
	/**
	 * The score is a string here; callers that need a number must parse it first.
	 */
	private String score;//评分
	private String add_date;//评价时间

	public String getPname() {
		return pname;
	}

	public String getPerson_photo() {
		return person_photo;
	}

	public String getService_name() {
		return service_name;
	}

	public String getContent() {
		return content;
	}

	public String getScore() {
		return score;
	}

	public String getAdd_date() {
		return add_date;
	}
}
