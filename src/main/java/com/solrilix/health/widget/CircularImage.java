/*
 * Overrides the shape hook of RoundedImageView so its drawing erases everything outside a circle
 * centred in the content area. The radius is half the shorter side, so a 120x80 area keeps a
 * circle of radius 40.
 */
package com.solrilix.health.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形图片（头像）：只显示居中的内切圆
 */
public class CircularImage extends RoundedImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void addShape(Path path, RectF rect) {
		path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
	}
}
