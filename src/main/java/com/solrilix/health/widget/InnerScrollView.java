/*
 * Hands a vertical drag between this view and an outer ScrollView. On each down and move event it
 * toggles whether the outer one may intercept touches.
 */
package com.solrilix.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 嵌在另一个ScrollView里的ScrollView：外层滚到底后才由内层滚动，内层在顶部时下拉交还外层
 */
public class InnerScrollView extends ScrollView {

	/** 外层ScrollView；为null时按普通ScrollView处理 */
	public ScrollView parentScrollView;

	private float lastY;

	public InnerScrollView(Context context) {
		super(context);
	}

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				setParentScrollAble(!isParentAtFoot());
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				// 手指下移且内层已在顶部，或外层还没滚到底，都由外层滚动
				setParentScrollAble(y > lastY ? getScrollY() == 0 : !isParentAtFoot());
				lastY = y;
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setParentScrollAble(boolean flag) {
		// Passing the negation means that true lets the parent intercept and scroll.
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}

	private boolean isParentAtFoot() {
		View child = parentScrollView.getChildAt(0);
		// With no child the parent counts as at its foot. Otherwise the foot is child height minus
		// parent height, e.g. 1200 for a 2000-pixel child in an 800-pixel parent.
		return child == null || parentScrollView.getScrollY() >= child.getHeight() - parentScrollView.getHeight();
	}
}
