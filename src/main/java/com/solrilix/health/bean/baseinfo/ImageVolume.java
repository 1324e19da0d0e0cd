/*
 * Groups images under a named folder. count is a separate field and is not taken from imageList.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 图片文件夹对象
 */
public class ImageVolume implements Serializable {
	private static final long serialVersionUID = -8747808327696778185L;
	public int count;
	public String name;
	public List<ImageItem> imageList;
}
