/* Small working replacement for the app's paged variant of Square's times-square
 * CalendarPickerView: a ViewPager with one month grid per page (weeks from Sunday), from the
 * month of minDate to the month of the last day before maxDate. Days in [minDate, maxDate) can
 * be tapped: a tap selects the day (single selection) and tells the listener; days set with
 * withHighlightedDates are marked (each call replaces the marked set). Setting dates from code
 * does not call the listener, as in times-square. */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class NewCalendarPickerView extends ViewPager {

	public enum SelectionMode {
		SINGLE
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final Calendar firstMonth = Calendar.getInstance();
	private long minDay, maxDay;
	private int months;
	private long selected = -1;
	private final Set<Long> highlighted = new HashSet<Long>();
	private OnDateSelectedListener listener;

	public NewCalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public FluentInitializer init(Date minDate, Date maxDate) {
		minDay = day(minDate);
		maxDay = day(maxDate);
		firstMonth.setTimeInMillis(minDay);
		firstMonth.set(Calendar.DAY_OF_MONTH, 1);
		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(maxDay - 1);
		months = (last.get(Calendar.YEAR) - firstMonth.get(Calendar.YEAR)) * 12
				+ last.get(Calendar.MONTH) - firstMonth.get(Calendar.MONTH) + 1;
		selected = -1;
		highlighted.clear();
		setAdapter(new MonthAdapter());
		return new FluentInitializer();
	}

	public class FluentInitializer {

		/**
		 * The mode argument is ignored and selection stays single, whereas times-square's
		 * CalendarPickerView applies the mode passed here and offers SINGLE, MULTIPLE and RANGE.
		 */
		public FluentInitializer inMode(SelectionMode mode) {
			return this;
		}

		/**
		 * A date outside the range still becomes the selection, and only the page stays where it
		 * is, whereas times-square's CalendarPickerView throws IllegalArgumentException for a
		 * selected date outside its min-max range.
		 */
		public FluentInitializer withSelectedDate(Date date) {
			selected = day(date);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int page = (c.get(Calendar.YEAR) - firstMonth.get(Calendar.YEAR)) * 12
					+ c.get(Calendar.MONTH) - firstMonth.get(Calendar.MONTH);
			if (page >= 0 && page < months) setCurrentItem(page);
			refresh();
			return this;
		}

		public FluentInitializer withHighlightedDates(Collection<Date> dates) {
			highlighted.clear();
			for (Date date : dates) {
				if (date != null) highlighted.add(day(date));
			}
			refresh();
			return this;
		}
	}

	/* Midnight of the date's day, in millis. */
	private static long day(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private Calendar month(int page) {
		Calendar c = (Calendar) firstMonth.clone();
		c.add(Calendar.MONTH, page);
		return c;
	}

	private void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof MonthView) ((MonthView) getChildAt(i)).update();
		}
	}

	private void select(long day) {
		long old = selected;
		selected = day;
		refresh();
		if (listener != null) {
			if (old >= 0 && old != day) listener.onDateUnselected(new Date(old));
			listener.onDateSelected(new Date(day));
		}
	}

	private class MonthAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return months;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MonthView view = new MonthView(getContext(), month(position));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Calendar c = month(position);
			return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
		}
	}

	/* A week-day row and six week rows of day cells; each day cell's tag is its day. */
	private class MonthView extends LinearLayout implements View.OnClickListener {
		private final TextView[] cells = new TextView[42];

		MonthView(Context context, Calendar month) {
			super(context);
			setOrientation(VERTICAL);
			addView(row(context, WEEK), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Calendar c = (Calendar) month.clone();
			c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
			for (int w = 0; w < 6; w++) {
				LinearLayout week = row(context, new String[7]);
				for (int d = 0; d < 7; d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
					TextView cell = cells[w * 7 + d] = (TextView) week.getChildAt(d);
					if (c.get(Calendar.MONTH) != month.get(Calendar.MONTH)) continue;
					cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
					cell.setTag(day(c.getTime()));
				}
				addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
			update();
		}

		private LinearLayout row(Context context, String[] texts) {
			LinearLayout row = new LinearLayout(context);
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < 7; i++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, pad, 0, pad);
				cell.setText(texts[i]);
				row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			return row;
		}

		void update() {
			long today = day(new Date());
			for (TextView cell : cells) {
				Long day = (Long) cell.getTag();
				if (day == null) continue;
				boolean enabled = day >= minDay && day < maxDay;
				cell.setOnClickListener(enabled ? this : null);
				cell.setClickable(enabled);
				cell.setTypeface(null, day == today ? Typeface.BOLD : Typeface.NORMAL);
				cell.setTextColor(day == selected ? 0xFFFFFFFF : enabled ? 0xFF333333 : 0xFFBBBBBB);
				cell.setBackgroundColor(day == selected ? 0xFF3CB371 : highlighted.contains(day) ? 0xFFFFE4B5 : 0);
			}
		}

		@Override
		public void onClick(View v) {
			select((Long) v.getTag());
		}
	}
}
