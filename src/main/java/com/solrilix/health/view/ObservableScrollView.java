/*
 * ScrollView that forwards each vertical scroll change to a single listener, which a caller sets
 * or replaces.
 */
package com.solrilix.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView
 */
public class ObservableScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY, int oldScrollY);
	}

	private OnScrollListener scrollListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The super call runs first, so the view's own scroll handling is done before the listener
		// gets the new and previous Y offsets; horizontal offsets are not passed on.
		if (scrollListener != null)
			scrollListener.onScroll(t, oldt);
	}
}
