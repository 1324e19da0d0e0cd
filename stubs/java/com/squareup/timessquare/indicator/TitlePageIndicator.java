/* Small working replacement for ViewPagerIndicator's TitlePageIndicator as the app uses it: the
 * pager's current page title in the middle, its neighbours' titles to the sides, following the
 * pager's scrolling; tapping a side third of it turns the pager one page that way. It draws no
 * footer line (IndicatorStyle.None, the only style the app sets). */
package com.squareup.timessquare.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

	public enum IndicatorStyle {
		None
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int padding;
	private ViewPager pager;
	private int position;
	private float offset;
	private int scrollState;

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		padding = (int) (10 * getResources().getDisplayMetrics().density);
	}

	public void setFooterIndicatorStyle(IndicatorStyle style) {
	}

	public void setViewPager(ViewPager view) {
		// ViewPagerIndicator's TitlePageIndicator throws IllegalStateException when the pager has
		// no adapter. This stub accepts such a pager and draws nothing until an adapter is set.
		pager = view;
		pager.setOnPageChangeListener(this);
		position = pager.getCurrentItem();
		offset = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (paint.descent() - paint.ascent()) + 2 * padding;
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		if (adapter == null) return;
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		for (int i = Math.max(position - 1, 0); i <= position + 2 && i < adapter.getCount(); i++) {
			float d = i - position - offset;
			if (Math.abs(d) > 1.5f) continue;
			boolean current = Math.abs(d) < 0.5f;
			paint.setColor(current ? 0xFF333333 : 0xFF999999);
			paint.setFakeBoldText(current);
			canvas.drawText(String.valueOf(adapter.getPageTitle(i)), getWidth() / 2f + d * getWidth() / 3f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pager == null) return false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getX() < getWidth() / 3f) pager.setCurrentItem(pager.getCurrentItem() - 1);
			else if (event.getX() > getWidth() * 2 / 3f) pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
		return true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			this.position = position;
			offset = 0;
			invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
	}
}
