/* Small working replacement for Manuel Peinado's ImageLayout, using android: attributes only.
 * It draws android:src scaled to fit inside it (aspect kept, centered) and places each child by
 * image coordinates, the drawable's intrinsic pixels (keep the image in drawable-nodpi so these
 * are the file's pixels): android:layout_marginLeft / layout_marginTop give the child's top-left
 * corner and a fixed android:layout_width / layout_height its size, all written in px and scaled
 * with the image; a wrap_content child keeps its own size. */
package com.manuelpeinado.imagelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ImageLayout extends ViewGroup {
	private final Drawable image;
	private float scale;
	private int imageLeft, imageTop;

	public ImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src });
		image = a.getDrawable(0);
		a.recycle();
		setWillNotDraw(false);
	}

	private int imageWidth() {
		return image == null ? 0 : Math.max(image.getIntrinsicWidth(), 0);
	}

	private int imageHeight() {
		return image == null ? 0 : Math.max(image.getIntrinsicHeight(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int iw = imageWidth(), ih = imageHeight();
		int w = resolveSize(iw, widthMeasureSpec);
		int h = resolveSize(iw > 0 ? w * ih / iw : 0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		scale = iw > 0 && ih > 0 ? Math.min((float) w / iw, (float) h / ih) : 1;
		imageLeft = (int) (w - iw * scale) / 2;
		imageTop = (int) (h - ih * scale) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			child.measure(childSpec(lp.width), childSpec(lp.height));
		}
	}

	private int childSpec(int size) {
		return size >= 0 ? MeasureSpec.makeMeasureSpec(Math.round(size * scale), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int x = imageLeft + Math.round(lp.leftMargin * scale);
			int y = imageTop + Math.round(lp.topMargin * scale);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image == null) return;
		image.setBounds(imageLeft, imageTop, imageLeft + Math.round(imageWidth() * scale), imageTop + Math.round(imageHeight() * scale));
		image.draw(canvas);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
