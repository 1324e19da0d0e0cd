/* Small working replacement for Li Hong's PullToRefresh base (com.lee.pullrefresh): a vertical
 * LinearLayout holding a hidden header, the refreshable view and a hidden footer. Dragging down
 * while the view is at its top (or up at its bottom, when pull-load is enabled) scrolls the header
 * (footer) into sight; released past its height it starts onPullDownToRefresh (onPullUpToRefresh)
 * and stays until onPullDownRefreshComplete (onPullUpRefreshComplete). */
package com.lee.pullrefresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	protected static final String LOADING = "正在加载...";

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header, footer;
	private final int labelHeight, touchSlop;
	private OnRefreshListener<T> listener;
	private boolean pullRefreshEnabled = true, pullLoadEnabled;
	private boolean refreshing, loading;
	private float downY;
	private int dragging; // 1 pulling down, -1 pulling up
	private ObjectAnimator animator;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		labelHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = addLabel(context, -labelHeight, 0);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = addLabel(context, 0, -labelHeight);
	}

	private TextView addLabel(Context context, int topMargin, int bottomMargin) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, labelHeight);
		lp.topMargin = topMargin;
		lp.bottomMargin = bottomMargin;
		addView(label, lp);
		return label;
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/* Called when pull-up loading starts or ends. */
	protected void onLoadingChanged(boolean loading) {
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	/* Shows the header and starts a pull-down refresh after delayMillis. */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(smoothScroll);
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			scrollBack(0, true);
		}
	}

	public void onPullUpRefreshComplete() {
		if (loading) {
			loading = false;
			onLoadingChanged(false);
			if (getScrollY() > 0) {
				scrollBack(0, true);
			}
		}
	}

	private void startRefreshing(boolean smoothScroll) {
		if (refreshing) return;
		refreshing = true;
		header.setText(LOADING);
		scrollBack(-labelHeight, smoothScroll);
		if (listener != null) listener.onPullDownToRefresh(this);
	}

	/* Not while a refresh runs: the refresh reloads the list from its start. */
	protected void startLoading() {
		if (refreshing || loading) return;
		loading = true;
		onLoadingChanged(true);
		if (getScrollY() > 0) {
			footer.setText(LOADING);
			scrollBack(labelHeight, true);
		}
		if (listener != null) listener.onPullUpToRefresh(this);
	}

	private void scrollBack(int y, boolean smooth) {
		if (animator != null) animator.cancel();
		animator = ObjectAnimator.ofInt(this, "scrollY", y).setDuration(smooth ? 200 : 0);
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && dragging == 0) {
			checkDrag(ev.getY() - downY);
		}
		return dragging != 0;
	}

	private void checkDrag(float dy) {
		if (refreshing || loading || Math.abs(dy) < touchSlop) return;
		if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
			dragging = 1;
		} else if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
			dragging = -1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging == 0) checkDrag(ev.getY() - downY);
			if (dragging == 0) return true;
			// half the finger's travel, and only in the direction of the pull
			int offset = (int) Math.abs(ev.getY() - downY) / 2;
			if (dragging * (ev.getY() - downY) < 0) offset = 0;
			boolean over = offset >= labelHeight;
			if (dragging > 0) header.setText(over ? "松开刷新" : "下拉刷新");
			else footer.setText(over ? "松开加载" : "上拉加载更多");
			scrollTo(0, -dragging * offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging != 0) {
				boolean release = Math.abs(getScrollY()) >= labelHeight;
				int pulled = dragging;
				dragging = 0;
				if (!release) scrollBack(0, true);
				else if (pulled > 0) startRefreshing(true);
				else startLoading();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
