/*
 * Describes one selectable image by id, thumbnail path and full path. isSelected starts as false.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 图片对象
 *
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 6488040895593373419L;
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
