/*
 * Clips an ImageView to a shape. onDraw lets ImageView paint into an offscreen layer, then erases
 * every pixel outside the path that addShape builds. That path is a 6dp rounded rectangle here and
 * a circle in CircularImage.
 */
package com.solrilix.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：擦除圆角外的部分
 */
public class RoundedImageView extends ImageView {

	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outside = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 硬件加速下CLEAR混合不可靠，改为软件绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/** 要保留的形状，默认6dp圆角矩形 */
	protected void addShape(Path path, RectF rect) {
		float radius = 6 * getResources().getDisplayMetrics().density;
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 按内容区（去掉padding）裁剪
		bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		outside.reset();
		addShape(outside, bounds);
		// INVERSE_WINDING makes the path cover everything outside the shape, so drawing it with
		// the CLEAR paint erases the corners.
		outside.setFillType(Path.FillType.INVERSE_WINDING);
		// The layer keeps the erasing to this image; the view background, drawn before onDraw,
		// stays visible when the layer is restored.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawPath(outside, clearPaint);
		canvas.restoreToCount(count);
	}
}
