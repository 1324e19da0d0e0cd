/*
 * ListView meant to sit inside the ScrollView held in pView, deciding on each touch whether the
 * list or the parent scrolls. On a down event it records the finger position and whether the list
 * is at its top. On moves it hands the gesture back to the parent when dragging down at the list
 * top, or when dragging up before the parent has reached its end. setAdapter also sizes the list
 * to the height of all its rows. With pView unset, touches behave as in a plain ListView.
 */
package com.solrilix.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

public class InnerListView extends ListView{
	private int currentY;
	private boolean isTop;
	public ScrollView pView;

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(pView==null){
			return super.onInterceptTouchEvent(ev);
		}
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			currentY = (int) ev.getY();
			isTop = isFirstItemVisible();
			// Blocks the parent from intercepting until the finger lifts or onTouchEvent decides
			// otherwise.
			setParentScrollAble(false);
		}else if(ev.getAction() == MotionEvent.ACTION_UP){
			setParentScrollAble(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(pView==null){
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The list keeps the gesture only once the parent is scrolled to its end; otherwise
			// returning false lets the parent take it.
			if(isParentViewFoot()){
				setParentScrollAble(false);
			}else{
				setParentScrollAble(true);
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int)ev.getY();
			// When the finger moves down (y growing) while the list is at its top, the parent
			// scrolls instead.
			if(currentY<y){
				if(isTop){
					setParentScrollAble(true);
					return false;
				}else{
					setParentScrollAble(false);
				}
			}else if(currentY>y){
				if(isParentViewFoot()){
					setParentScrollAble(false);
				}else{
					setParentScrollAble(true);
					return false;
				}
			}
			// Updated only when the list keeps the move, so the next direction check is measured
			// from the last handled point.
			currentY = y;
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		ListAdapter listAdapter = adapter;
		if(listAdapter==null){
			return ;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, this);
			// measure(0, 0) passes an UNSPECIFIED spec, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		// E.g. 3 rows of 50 px with a 2 px divider give 150 + 4 = 154 px; an empty adapter gives a
		// negative value, which the max below raises to at least pHeight.
		int height = totalHeight
				+ (getDividerHeight() * (listAdapter.getCount() - 1));
		
		int pHeight = pView != null ? pView.getMeasuredHeight() : 0;
		
		ViewGroup.LayoutParams params = getLayoutParams();
		// Never smaller than the parent's measured height, which is 0 when pView is null or not
		// yet measured.
		params.height = height>pHeight?height:pHeight;
		setLayoutParams(params);
	}

	private void setParentScrollAble(boolean flag) {
		// Stops or allows the parent taking over the current gesture; pView must be non-null here.
		pView.requestDisallowInterceptTouchEvent(!flag);
	}

	public boolean isFirstItemVisible() {
	    final Adapter adapter = getAdapter();
	    if (null == adapter || adapter.isEmpty()) {
	        return true;
	    } else {
	        if(getFirstVisiblePosition() == 0){
	            final View firstVisibleChild = getChildAt(0);
	            if (firstVisibleChild != null) {
	                // Counts as top only when the first row is shown and not scrolled past the top
	                // padding; an empty or missing adapter also counts as top.
	                return firstVisibleChild.getTop() >= getPaddingTop();
	            }
	        }
	    }
	    return false;
	}
	
	private boolean isParentViewFoot(){
		View v = pView.getChildAt(0);
		// The parent counts as at its end once its scroll offset reaches its child's height minus
		// its own height.
		if (v != null && pView.getScrollY() >= (v.getHeight()-pView.getHeight())) {
			return true;
		}
		return false;
	}

}
