/*
 * Read-only holder for one community: id, name, description, image and whether the user has
 * joined. It has no setters, so its fields can be filled only through serialization or reflection.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 圈子
 */
public class Community implements Serializable {

	private static final long serialVersionUID = 3647373002059616137L;

	private String community_id;
	private String community_name;//圈子名称
	private String description;//圈子简介
	private String photo_img;//圈子图片
	private boolean has_takepart_in;//是否已加入

	public String getCommunity_id() {
		return community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public String getDescription() {
		return description;
	}

	public String getPhoto_img() {
		return photo_img;
	}

	public boolean isHas_takepart_in() {
		return has_takepart_in;
	}
}
