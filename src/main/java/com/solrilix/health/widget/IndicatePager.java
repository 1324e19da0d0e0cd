/*
 * Places a ViewPager in a RelativeLayout with a row of dot indicators pinned to the bottom.
 * setViewPagerAdapter builds one dot per page and either uses the adapter directly or, when
 * infinite roll is on, wraps it in an adapter of Integer.MAX_VALUE pages that maps each position
 * back by modulo. A page-change listener moves the selected dot. startRoll posts a repeating
 * runnable on a Handler that advances one page per interval until stopRoll. setInfinitiRoll and
 * setIndicatorRes must be called before setViewPagerAdapter to take effect on the first display.
 */
package com.solrilix.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrilix.health.R;
import com.solrilix.health.util.Utils;

/**
 * 自定义ViewPager，自动生成indicate点，同时支持回滚
 *
 */
public class IndicatePager extends RelativeLayout{
	private ViewPager mViewPager;
	private LinearLayout indicateView;
	private PagerAdapter mPagerAdapter;
	private Context mContext;
	private Handler handler = new Handler();
	/**
	 * Delay in milliseconds between automatic page advances, 3000 by default.
	 */
	private int autoRollTime = 3*1000;
	private int indicatorSelectedRes = R.drawable.point_a;
	private int indicatorRes = R.drawable.point_n;
	private boolean infinitiRoll = false;
	
	/**
	 * Reposts itself after every step, so a single post keeps the roll going until stopRoll or
	 * startRoll removes it.
	 */
	private Runnable aotuRoll = new Runnable() {
		@Override
		public void run() {
			int page = mViewPager.getCurrentItem();
			if(page+1>Integer.MAX_VALUE){
				mViewPager.setCurrentItem(0);
			}else{
				mViewPager.setCurrentItem(page+1);
			}
			handler.postDelayed(aotuRoll, autoRollTime);
		}
	};
	
	public IndicatePager(Context context) {
		super(context);
		init(context);
	}
	
	public IndicatePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public IndicatePager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		mViewPager = createViewPager(context);
		indicateView = createIndicateView(context);
		// The pager is added first and the dot row second, so the dots draw over the bottom edge
		// of the pager.
		setGravity(Gravity.BOTTOM);
		addView(mViewPager);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(indicateView, params);
	}
	
	private ViewPager createViewPager(Context context){
		ViewPager viewPager = new ViewPager(context);
		return viewPager;
	}
	
	private LinearLayout createIndicateView(Context context){
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		// mContext is already set in init before this runs, so the dip conversion has a context.
		int padding = Utils.dip2px(mContext, 4);
		layout.setPadding(padding, padding, padding, padding);
		return layout;
	}
	
	public ViewPager getViewPager(){
		return mViewPager ;
	}
	
	public LinearLayout getIndicateView(){
		return indicateView;
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		int w = params.width;
		int h = params.height;
		// The pager was added without its own layout params, so it is given this view's width and
		// height to follow the size set here.
		mViewPager.setLayoutParams(new LayoutParams(w, h));
	}
	
	
	public void setViewPagerAdapter(PagerAdapter adapter){
		mPagerAdapter = adapter;
		// The real page count is captured once here; the listener below keeps using it even if the
		// adapter's count changes later.
		final int size = adapter.getCount();
		setPagerIndex(size) ;
		if(infinitiRoll){
			mViewPager.setAdapter(new InfinitiRollAdapter());
			// Starting far from zero lets the user swipe backward; size*100000 is a multiple of
			// size, so it lands on real page 0, and size must be non-zero for the modulo below.
			mViewPager.setCurrentItem(size*100000);
			// size*100000/2 equals size*50000, also a multiple of size, so dot 0 is selected; e.g.
			// size 3 gives 150000 % 3 = 0.
			setSeleter(size*100000/2%size);
		}else{
			mViewPager.setAdapter(adapter);
			setSeleter(0);
		}
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if(infinitiRoll){
					// Maps the virtual position back to a real page, e.g. position 300004 with 3
					// pages selects dot 1.
					setSeleter(arg0%size);
				}else{
					setSeleter(arg0);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private void setPagerIndex(int size ){ 
		indicateView.removeAllViews();
		for(int i=0;i<size;i++){
			ImageButton ib = new ImageButton(mContext);
			// IDs run 0 to size-1 in page order; setSeleter finds dots by child index, not by ID.
			ib.setId(i);//遍历添加时，设置其ID的唯一
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ib.setLayoutParams(params);
			ib.setBackgroundColor(Color.TRANSPARENT);
			int padding = Utils.dip2px(mContext, 2);
			ib.setPadding(padding, padding, padding, padding);
			// This starting image is replaced as soon as setSeleter runs, right after this in
			// setViewPagerAdapter.
			ib.setImageResource(R.drawable.ico_home_indicator);
			indicateView.addView(ib);
		}
	}
	
	/**
	 * Resets every dot to the normal image and then marks only the one at index; an index outside
	 * 0..count-1 leaves all dots unselected.
	 */
	private void setSeleter(int index){
		int count = indicateView.getChildCount();
		for(int i=0;i<count;i++){
			((ImageButton)indicateView.getChildAt(i)).setImageResource(indicatorRes);
			if(i==index){
				((ImageButton)indicateView.getChildAt(i)).setImageResource(indicatorSelectedRes);
			}
		}
	}
	
	public void setIndicatorRes(int indicator,int indicatorSelected){
		this.indicatorSelectedRes = indicatorSelected;
		this.indicatorRes = indicator;
	}
	
	public void setInfinitiRoll(boolean infinitiRoll){
		this.infinitiRoll = infinitiRoll;
	}
	
	/**
	 * set the indicator, if the indicator is not necessary to show,so you can set 
	 * the indicator invisible
	 * @param visible
	 */
	public void setIndicatorVisibility(boolean visible){
		if(visible){
			indicateView.setVisibility(View.VISIBLE);
		}else{
			indicateView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 仅在无限滚动时有效
	 */
	public void startRoll(){
		// Throws if no adapter has been set; when infinite roll is off, the call does nothing
		// else.
		if(mViewPager.getAdapter()==null){
			throw new RuntimeException("Must set up the adapter, in began to roll");
		}
		if(infinitiRoll){
			// Removing first keeps at most one pending runnable, so repeated calls do not speed up
			// the roll.
			handler.removeCallbacks(aotuRoll);
			handler.postDelayed(aotuRoll, autoRollTime);
		}
	}
	
	public void stopRoll(){
		handler.removeCallbacks(aotuRoll);
	}
	
	public void setAutoRollTime(int time){
		autoRollTime = time;
	}
	
	private class InfinitiRollAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			// Reports an effectively endless count; instantiateItem folds each position into the
			// wrapped adapter's range.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return  arg0==arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Folds the virtual position onto a real page, e.g. with 3 pages position 7 asks the
			// wrapped adapter for page 1.
			Object obj = mPagerAdapter.instantiateItem(container, position%mPagerAdapter.getCount());
			return obj ;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view directly instead of delegating to the wrapped adapter's
			// destroyItem.
			container.removeView((View) object);
		}

	}

}
