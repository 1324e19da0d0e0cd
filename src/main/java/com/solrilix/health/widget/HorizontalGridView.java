/*
 * Splits one ListAdapter into pages of GridViews and shows them in the inherited IndicatePager.
 * setAdapter computes the page count and builds one GridView per page. Each page's adapter maps
 * its local positions onto a range of the shared adapter, and the list of grids is handed to a
 * PagerAdapter. The layout setters only affect grids built by a later setAdapter call.
 */
package com.solrilix.health.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalGridView extends IndicatePager{
	private List<GridView> gridViewList = new ArrayList<GridView> ();
	private Context mContext;
	private ListAdapter mAdapter;
	private int pageSize = 8;
	private int numColumns = 4;
	private int verticalSpacing = 10;
	private int horizontalSpacing = 10;
	
	public HorizontalGridView(Context context) {
		super(context);
		mContext = context;
	}
	
	public HorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}
	
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}
	
	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}
	
	public void setAdapter(ListAdapter adapter){
		gridViewList.clear();
		mAdapter = adapter;
		int maxDataNum = adapter.getCount();
		int maxPageCount;
		// Ceiling division: 17 items with pageSize 8 give 17/8+1 = 3 pages, 16 items give 2, and
		// an empty adapter gives 0 pages; pageSize must be non-zero.
		if(maxDataNum%pageSize==0){
			maxPageCount = (int)maxDataNum/pageSize;
		}else{
			maxPageCount = (int)maxDataNum/pageSize+1;
		}
		
		for(int i=0;i<maxPageCount;i++){
			GridView gv = new GridView(mContext);
			HorizontalGridViewAdapter gridAdapter = new HorizontalGridViewAdapter(i);
			gv.setAdapter(gridAdapter);
			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(true);
			gv.setNumColumns(numColumns);
			gv.setVerticalSpacing(verticalSpacing);
			gv.setHorizontalSpacing(horizontalSpacing);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridViewList.add(gv);
		}
		
		// The pager adapter holds this same list object, which the next setAdapter clears and
		// refills.
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(gridViewList);
		
		setViewPagerAdapter(pagerAdapter);
	}
	
	private class ViewPagerAdapter extends PagerAdapter {
		
		private List<GridView> list; 
		
		public ViewPagerAdapter(List<GridView> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list!=null?list.size():0;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		/**
		 * 这个方法用来实例化页卡  
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built up front and kept, so instantiating just attaches the stored grid
			// and destroyItem only detaches it.
			GridView gridView = list.get(position);
			container.addView(gridView);
			return gridView ;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
	
	/**
	 * Shows one page's slice [begin, end) of the outer adapter; getItem and getView read mAdapter
	 * and pageSize at call time, so changing either later shifts the positions they map.
	 */
	public class HorizontalGridViewAdapter extends BaseAdapter{
		private int page;
		private int begin;
		private int end;
		
		public HorizontalGridViewAdapter(int page) {
			this.page = page;
			// For page 2 with pageSize 8 and 17 items, begin = 16 and end = 24 is clipped to 17,
			// so the last page shows one item.
			begin = pageSize*page;
			end = begin+pageSize;
			if(end>mAdapter.getCount()){
				end = mAdapter.getCount();
			}
		}

		@Override
		public int getCount() {
			return end-begin;
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(page*pageSize+position);
		}

		@Override
		public long getItemId(int position) {
			return page*pageSize+position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Delegates to the outer adapter with the global position and passes this grid's
			// convertView through unchanged.
			View view = mAdapter.getView(page*pageSize+position, convertView, parent);
			return view;
		}
		
	}

}
