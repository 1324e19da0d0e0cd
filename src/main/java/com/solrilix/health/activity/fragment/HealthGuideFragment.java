/*
 * Shows a swipeable week calendar. A ViewPager holds three seven-column GridViews whose dates come
 * from showDate, which initDate fills for the weeks around today shifted by index weeks. The pager
 * is always recentered on the middle page. Reaching an outer page changes index, refills showDate,
 * and rebuilds both the grids and the pager adapter. Tapping a cell highlights it within its own
 * grid and writes that date into dateText. initDate must run before initGrid and before the
 * adapter is set, because grid cells read showDate directly.
 */
package com.solrilix.health.activity.fragment;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.health_guide)
public class HealthGuideFragment extends BaseFragment{

	@ViewById(R.id.all_top_text)
	TextView topText;

	@ViewById(R.id.week_group)
	RadioGroup weekGroup;

	@ViewById(R.id.guide_date_pager)
	ViewPager datePager;

	@ViewById(R.id.guide_date)
	TextView dateText;

	private List<GridView> list;
	/**
	 * Rows 0, 1 and 2 hold the dates for pager pages 0, 1 and 2. Each MyGridAdapter reads the row
	 * matching its page, and initDate replaces all three rows whenever index changes.
	 */
	private Date[][] showDate = new Date[3][7];
	/**
	 * Week offset from today: 0 at start, minus one for each swipe to page 0, plus one for each
	 * swipe to page 2.
	 */
	private int index = 0;

	@Click(R.id.top_bar_left_button)
	void click(View v){

		switch (v.getId()) {
		case R.id.top_bar_left_button:
			// Hands this fragment to the removeCallBack inherited from BaseFragment so the host
			// can take it off screen.
			removeCallBack.removeFragment(this);
			break;
		}
	}

	@AfterViews
	void init(){
		topText.setText(R.string.health_guide);
		initDate(index);
		initGrid();
		datePager.setAdapter(new MyViewPagerAdapter(list));
		// Starting on the middle page leaves one page on each side, so the user can swipe in both
		// directions.
		datePager.setCurrentItem(1);
		// Pages 0 and 2 shift the shown weeks and recenter on page 1
		datePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if(arg0 == 0){
					index--;
					initDate(index);
					initGrid();
					// A new adapter over the rebuilt list is needed because initGrid created new
					// GridView objects, and the old ones still show the previous dates.
					datePager.setAdapter(new MyViewPagerAdapter(list));
					datePager.setCurrentItem(1);
				}else if(arg0 == 2){
					index++;
					initDate(index);
					initGrid();
					datePager.setAdapter(new MyViewPagerAdapter(list));
					datePager.setCurrentItem(1);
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

	/**
	 * Each row starts from a fresh calendar set to today plus index*7 days, so with index -2 all
	 * three DateUtil calls are based on the day 14 days ago. Recreating the calendar before each
	 * call means every call starts from that same day, even if an earlier call moved it.
	 */
	private void initDate(int index){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, index*7);
		showDate[0] = DateUtil.getLastWeek7Days(calendar);

		calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, index*7);
		showDate[1] = DateUtil.getWeek7Days(calendar);

		calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, index*7);
		showDate[2] = DateUtil.getNextWeek7Days(calendar);

	}

	/**
	 * Builds three grids, one per row of showDate, each with its own adapter so the selected cell
	 * is tracked per page. The list is replaced, not appended to, so it always holds exactly three
	 * grids.
	 */
	private void initGrid(){
		list = new ArrayList<GridView>();
		for(int i = 0; i < 3; i++){
			final GridView gv = new GridView(getActivity());
			final MyGridAdapter myGridAdapter = new MyGridAdapter(i);
			gv.setAdapter(myGridAdapter);
			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(true);
			gv.setNumColumns(7);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Marks the tapped cell and redraws the grid, then shows the tapped date in
					// dateText through DateUtil.getStringDate.
					myGridAdapter.setIndex(arg2);
					myGridAdapter.notifyDataSetInvalidated();
					Date date = (Date) myGridAdapter.getItem(arg2);
					long time = date.getTime();
					dateText.setText(DateUtil.getStringDate(time));
				}
			});
			list.add(gv);
		}
	}

	private class MyGridAdapter extends BaseAdapter{
		private int page;
		/**
		 * Starts at 0, so the first cell of every newly built grid is drawn as selected before any
		 * tap. Selecting in one grid does not clear the selection in the others.
		 */
		private int checkIndex;

		public MyGridAdapter(int page){
			this.page = page;
		}

		@Override
		public int getCount() {
			// Always seven cells, so each showDate row must hold at least seven dates.
			return 7;
		}
		@Override
		public Object getItem(int position) {
			return showDate[page][position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.date_item, null);
			}
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.date_view);
			TextView date = (TextView) convertView.findViewById(R.id.date);
			
			// Resets to the unselected look first because convertView may be a recycled cell that
			// was drawn as selected.
			layout.setBackgroundResource(R.drawable.date_uncheck);
			date.setTextColor(Color.parseColor("#00cce4"));
			
			if(checkIndex == position){
				layout.setBackgroundResource(R.drawable.date_check_bg);
				date.setTextColor(getResources().getColor(R.color.white));
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(showDate[page][position]);

			// Shows only the day of month, e.g. 5 for the fifth.
			date.setText(calendar.get(Calendar.DATE)+"");
			return convertView;
		}

		public void setIndex(int checkIndex) {
			this.checkIndex = checkIndex;
		}
	}

	private class MyViewPagerAdapter extends PagerAdapter{
		private List<GridView> list;
		public MyViewPagerAdapter(List<GridView> list){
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

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The GridView itself is the page key, which is why isViewFromObject compares by
			// identity and destroyItem can cast the key back to a View.
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
