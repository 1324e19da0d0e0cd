/*
 * Parses server time strings in up to three layouts and turns them into relative labels, expiry
 * checks and date strings. It also builds Monday-to-Sunday weeks from a Calendar. The private
 * parse helper returns null for empty or unreadable input, and each method using it maps null to a
 * fixed fallback.
 */
package com.solrilix.health.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间格式为 yyyy-MM-dd HH:mm:ss（也接受 yyyy-MM-dd HH:mm 和 yyyy-MM-dd）
 */
public class DateUtil {

	/**
	 * The layouts are tried longest first. DateFormat.parse ignores trailing text, so trying
	 * "yyyy-MM-dd" first would accept "2015-03-01 10:20" and drop the time.
	 */
	private static final String[] FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static Date parse(String time) {
		if (StringUtil.isEmpty(time)) {
			return null;
		}
		for (String f : FORMATS) {
			try {
				// A new formatter is made for each attempt because SimpleDateFormat is not
				// thread-safe.
				return new SimpleDateFormat(f, Locale.CHINA).parse(time.trim());
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	/**
	 * 友好时间：刚刚、N分钟前、N小时前、昨天、前天、N天前，再早显示日期；无法解析时原样返回
	 */
	public static String friendly_time(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// This branch is also taken for future times, where diff is negative.
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Counts calendar days between local midnights, rounded so a 23- or 25-hour
		// daylight-saving day still counts as one. For example, 23:50 yesterday seen at 00:10
		// today gives 1, so the label is 昨天.
		int days = (int) Math.round((startOfDay(today) - startOfDay(then)) / (double) DAY);
		if (days == 0) {
			return diff < 60 * 60 * 1000L ? diff / (60 * 1000L) + "分钟前" : diff / (60 * 60 * 1000L) + "小时前";
		} else if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static long startOfDay(Calendar c) {
		// Working on a clone leaves the caller's Calendar unchanged.
		Calendar d = (Calendar) c.clone();
		d.set(Calendar.HOUR_OF_DAY, 0);
		d.set(Calendar.MINUTE, 0);
		d.set(Calendar.SECOND, 0);
		d.set(Calendar.MILLISECOND, 0);
		return d.getTimeInMillis();
	}

	/**
	 * 是否还没到结束时间（只有日期时指当天0点）；无法解析为已过期
	 */
	public static boolean checkEndDate(String endDate) {
		Date end = parse(endDate);
		return end != null && System.currentTimeMillis() < end.getTime();
	}

	/**
	 * 结束时间再加24小时是否还没到，即结束那天整天有效；无法解析为已过期
	 */
	public static boolean checkEnd24Date(String endDate) {
		Date end = parse(endDate);
		return end != null && System.currentTimeMillis() < end.getTime() + DAY;
	}

	public static String getStringDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * calendar 所在那一周的7天，周一到周日
	 */
	public static Date[] getWeek7Days(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Sunday gives (1+5)%7=6 days back to
		// Monday, and Monday gives 0.
		int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 距周一的天数
		c.add(Calendar.DAY_OF_MONTH, -offset);
		Date[] days = new Date[7];
		for (int i = 0; i < 7; i++) {
			days[i] = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	public static Date[] getLastWeek7Days(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		c.add(Calendar.DAY_OF_MONTH, -7);
		return getWeek7Days(c);
	}

	public static Date[] getNextWeek7Days(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		c.add(Calendar.DAY_OF_MONTH, 7);
		return getWeek7Days(c);
	}
}
