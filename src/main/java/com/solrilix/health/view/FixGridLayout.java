/*
 * Flow layout: children go left to right with 8dp spacing, and a new row starts when the next
 * child would pass the right padding. onMeasure and onLayout walk the children with the same
 * wrapping rule, so the measured height matches the rows laid out. A change to one must be
 * mirrored in the other.
 */
package com.solrilix.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子View按行从左到右排列，一行放不下时换行
 */
public class FixGridLayout extends ViewGroup {

	/** 子View之间的间距 */
	private final int spacing;

	public FixGridLayout(Context context) {
		this(context, null);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The first child of a row is never wrapped, even if wider than the row. With width
			// 300, no padding, spacing 8 and three 100-pixel children, the third starts at 216 and
			// ends past 300, so it opens row two.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
		int height = y + rowHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
