/*
 * Advertising banner entry: the image address and the address opened when it is tapped.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 广告图片
 */
public class UrlString implements Serializable {

	private static final long serialVersionUID = -8623730164219305147L;

	private String img;//图片地址
	private String link_url;//点击跳转的地址

	public String getImg() {
		return img;
	}

	public String getLink_url() {
		return link_url;
	}
}
