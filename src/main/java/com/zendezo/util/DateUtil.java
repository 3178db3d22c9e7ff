/*
 * Formats second-based timestamps into the display strings used across the app, and builds the
 * option lists for the year, month, day, hour and minute pickers. Every formatter multiplies by
 * 1000 inside format or calendarOf and uses the device's default time zone. The relative
 * formatters read the current clock at call time, so a string built before midnight goes stale
 * after it. appendDaysAndFindToday links day lists to the schedule statistics by using
 * formatDate's output as the key.
 */
package com.zendezo.util;

import com.zendezo.ui.adapter.NavigationAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。所有时间参数都是秒（服务器和 IM 的时间戳都是秒），按本地时区显示。
 */
public class DateUtil {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, which works because Calendar numbers Sunday as 1
	 * through Saturday as 7.
	 */
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static String format(String pattern, long seconds) {
		// A new SimpleDateFormat is built on every call because SimpleDateFormat is not
		// thread-safe and these helpers are static. The seconds-to-millis step happens here, so
		// passing milliseconds would give a date far in the future.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	private static Calendar calendarOf(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		return c;
	}

	/** 当天 0 点 */
	private static Calendar startOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** 与今天相差的天数：0 今天，-1 昨天，1 明天 */
	private static int daysFromToday(long seconds) {
		Calendar day = startOfDay(calendarOf(seconds));
		Calendar today = startOfDay(Calendar.getInstance());
		// 四舍五入，夏令时 23 或 25 小时的一天也算一天
		long diff = day.getTimeInMillis() - today.getTimeInMillis();
		// Both ends are truncated to midnight first, so 23:30 yesterday gives -86400000 ms and
		// then -1. On a 23-hour day the quotient is 0.958, which rounds to 1.
		return (int) Math.round(diff / (24 * 3600 * 1000.0));
	}

	private static boolean isThisYear(long seconds) {
		// Compares calendar years only, so Dec 31 and the following Jan 1 count as different
		// years.
		return calendarOf(seconds).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 如 2015-03-07；赛程按天的统计也用它做键 */
	public static String formatDate(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	/** 如 03月07日 周六 09:05，withTime 为 false 时不带时分 */
	public static String formatDateWithWeekday(long seconds, boolean withTime) {
		String text = format("MM月dd日", seconds) + " " + WEEK_DAYS[calendarOf(seconds).get(Calendar.DAY_OF_WEEK) - 1];
		return withTime ? text + " " + formatHourMinute(seconds) : text;
	}

	/** 如 2015.03.07-2015.04.30 */
	public static String formatDateRange(long beginSeconds, long endSeconds) {
		return format("yyyy.MM.dd", beginSeconds) + "-" + format("yyyy.MM.dd", endSeconds);
	}

	/** 如 2015年3月-2015年6月 */
	public static String formatMonthRange(long beginSeconds, long endSeconds) {
		return format("yyyy年M月", beginSeconds) + "-" + format("yyyy年M月", endSeconds);
	}

	/** 今年的日期不带年份：03月07日，往年的 2014年03月07日 */
	public static String formatDateSmart(long seconds) {
		// For example, when called in 2015 with a timestamp from 2014, the result is 2014年03月07日.
		return format(isThisYear(seconds) ? "MM月dd日" : "yyyy年MM月dd日", seconds);
	}

	/** 如 03-07 */
	public static String formatMonthDay(long seconds) {
		return format("MM-dd", seconds);
	}

	/** 昨天、今天、明天，其它日子为星期几 */
	public static String formatRelativeDay(long seconds) {
		// A day two or more away, in the past or the future, shows only its weekday, so dates a
		// week apart on the same weekday look the same.
		switch (daysFromToday(seconds)) {
		case -1:
			return "昨天";
		case 0:
			return "今天";
		case 1:
			return "明天";
		default:
			return WEEK_DAYS[calendarOf(seconds).get(Calendar.DAY_OF_WEEK) - 1];
		}
	}

	/** 如 09:05 */
	public static String formatHourMinute(long seconds) {
		return format("HH:mm", seconds);
	}

	/** 同 formatHourMinute，时间未设置（0 或负数）时为空 */
	public static String formatHourMinuteSafe(long seconds) {
		// Zero and negative values mean the time was not set, so they give an empty string rather
		// than a time derived from the epoch.
		return seconds <= 0 ? "" : formatHourMinute(seconds);
	}

	/**
	 * 消息和动态的时间：一分钟内“刚刚”，一小时内“N分钟前”，今天“HH:mm”，
	 * 之前为“昨天”、“MM月dd日”或“yyyy年MM月dd日”，withTime 为 true 时后面再加时分
	 */
	public static String formatTimeAgo(long seconds, boolean withTime) {
		// ago is negative for a future timestamp, which skips both the 刚刚 and N分钟前 branches and
		// falls through to the day comparison.
		long ago = System.currentTimeMillis() / 1000 - seconds;
		if (ago >= 0 && ago < 60) {
			return "刚刚";
		}
		if (ago >= 60 && ago < 3600) {
			// Integer division floors the result, so 119 seconds gives 1分钟前.
			return ago / 60 + "分钟前";
		}
		// Reached for anything at least an hour old or in the future, so a message from 90 minutes
		// ago earlier today shows as HH:mm.
		int days = daysFromToday(seconds);
		if (days == 0) {
			return formatHourMinute(seconds);
		}
		String day;
		if (days == -1) {
			day = "昨天";
		} else {
			// Covers every earlier day and every future day except today, including tomorrow.
			day = formatDateSmart(seconds);
		}
		return withTime ? day + " " + formatHourMinute(seconds) : day;
	}

	/** 两条消息相隔超过 5 分钟 */
	public static boolean isOverFiveMinutesApart(long seconds1, long seconds2) {
		// Exactly 300 seconds apart returns false; abs makes the argument order irrelevant.
		return Math.abs(seconds1 - seconds2) > 5 * 60;
	}

	/** 今天 0 点的秒数 */
	public static long getTodayStartSeconds() {
		return startOfDay(Calendar.getInstance()).getTimeInMillis() / 1000;
	}

	/**
	 * 把 beginSeconds 所在的一天到 endSeconds 所在的一天逐日加到 list 末尾。
	 * 每项的 timestamp 是当天 0 点的毫秒数，extra 是 formatDate 的日期（与赛程统计的键相同）。
	 *
	 * @return 今天在 list 中的下标，不在范围内时为 -1
	 */
	public static int appendDaysAndFindToday(ArrayList<NavigationAdapter.DateItem> list,
			long beginSeconds, long endSeconds) {
		int todayIndex = -1;
		// Converted to millis so it can be compared directly with item.timestamp, which holds
		// midnight in millis.
		long todayStart = getTodayStartSeconds() * 1000;
		Calendar day = startOfDay(calendarOf(beginSeconds));
		Calendar end = startOfDay(calendarOf(endSeconds));
		// The end day is inclusive. If begin's day is after end's day, nothing is added and -1 is
		// returned.
		while (!day.after(end)) {
			long seconds = day.getTimeInMillis() / 1000;
			NavigationAdapter.DateItem item = new NavigationAdapter.DateItem();
			item.timestamp = day.getTimeInMillis();
			item.dateText = formatMonthDay(seconds);
			item.extra = formatDate(seconds);
			// Exact equality works because both values come from startOfDay in the same zone.
			if (item.timestamp == todayStart) {
				// list.size() counts items that were already there, so the returned index is
				// absolute within list, not relative to this call.
				todayIndex = list.size();
				item.weekText = "今天";
			} else {
				item.weekText = WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
			}
			list.add(item);
			// Adds one calendar day rather than 86400 seconds, so every item stays on midnight
			// across daylight-saving changes.
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return todayIndex;
	}

	/** 约比赛用的年份：今年和明年，如 2015年 */
	public static ArrayList<String> getYearList() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		ArrayList<String> list = new ArrayList<String>();
		list.add(year + "年");
		list.add((year + 1) + "年");
		return list;
	}

	/** 从今年往前共 count 年，今年在最前，如生日用 getPastYears(100) */
	public static ArrayList<String> getPastYears(int count) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			list.add((year - i) + "年");
		}
		return list;
	}

	/** 1月到12月，下标 0 为 1 月 */
	public static ArrayList<String> getMonthList() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			list.add(i + "月");
		}
		return list;
	}

	/** 某年某月（1-12）的每一天，28 到 31 项 */
	public static ArrayList<String> getDaysOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// month is 1-based and is converted to Calendar's 0-based month. clear() drops the current
		// time fields first, so getDaysOfMonth(2016, 2) yields 29 items.
		c.set(year, month - 1, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 1; i <= days; i++) {
			list.add(i + "日");
		}
		return list;
	}

	/** 0 时到 23 时，下标即小时 */
	public static ArrayList<String> getHourList() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			// Zero-pads single digits, so hour 5 becomes 05时.
			list.add((i < 10 ? "0" + i : "" + i) + "时");
		}
		return list;
	}

	/** 分钟只有 00 和 30 两项，下标 1 为 30 分 */
	public static ArrayList<String> getMinuteOptions() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("00分");
		list.add("30分");
		return list;
	}
}
