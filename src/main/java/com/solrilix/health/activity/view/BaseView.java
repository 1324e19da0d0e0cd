/*
 * Vertical LinearLayout base for views that load data and tell one listener when loading ends.
 * Subclasses call onRefreshFinish, and the listener receives this view. All three constructors
 * force the vertical orientation.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页各区块视图的基类，加载结束时通知监听者
 */
public class BaseView extends LinearLayout {

	/**
	 * Only one listener is kept, and setting another replaces it.
	 */
	private OnViewRefreshListener onViewRefreshListener;

	public BaseView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	public void setOnViewRefreshListener(OnViewRefreshListener listener) {
		this.onViewRefreshListener = listener;
	}

	/** 数据加载结束，没有监听者时不做任何事 */
	protected void onRefreshFinish() {
		if (onViewRefreshListener != null)
			onViewRefreshListener.onViewRefreshFinish(this);
	}
}
