/* Small working replacement for Li Hong's PullToRefreshListView: PullToRefreshBase around a
 * ListView. With scroll-load enabled, a list footer shows and coming to rest at the end of the
 * list starts onPullUpToRefresh. */
package com.lee.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private final TextView loadMore;
	private boolean scrollLoadEnabled;
	private AbsListView.OnScrollListener scrollListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView list = getRefreshableView();
		// The footer is added before any adapter so that ListView wraps the adapter for it; the
		// holder has no height while the label inside is gone.
		FrameLayout holder = new FrameLayout(context);
		loadMore = new TextView(context);
		loadMore.setGravity(Gravity.CENTER);
		loadMore.setHeight((int) (48 * getResources().getDisplayMetrics().density));
		loadMore.setVisibility(View.GONE);
		holder.addView(loadMore);
		list.addFooterView(holder, null, false);
		list.setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
		loadMore.setText("上拉加载更多");
		loadMore.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onLoadingChanged(boolean loading) {
		loadMore.setText(loading ? LOADING : "上拉加载更多");
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		return first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollLoadEnabled && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
			startLoading();
		}
		if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
