/*
 * Checks DateUtil's list builders and text formats: the day, year, month, hour and minute lists,
 * absolute formats from a fixed local time, relative texts counted from the real clock, and the
 * DateItem list built by appendDaysAndFindToday. Fixed times are Unix seconds built by seconds()
 * in the default zone, so the expectations hold in any zone.
 */
package com.zendezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendezo.ui.adapter.NavigationAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

/** Times go in as seconds, as the callers pass them; texts are in the default time zone. */
public class DateUtilTest {

    private static long seconds(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() drops the fields that getInstance filled from now, seconds and milliseconds
        // included, so the result falls exactly on the minute.
        c.clear();
        // The month is reduced by 1 because Calendar counts January as 0.
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void daysOfMonthFollowMonthLengthAndLeapYears() {
        assertEquals(31, DateUtil.getDaysOfMonth(2015, 1).size());
        assertEquals(30, DateUtil.getDaysOfMonth(2015, 4).size());
        assertEquals(28, DateUtil.getDaysOfMonth(2015, 2).size());
        assertEquals(29, DateUtil.getDaysOfMonth(2016, 2).size());
        // 1900 is a century year not divisible by 400, so it is not a leap year; 2000 is divisible
        // by 400, so it is.
        assertEquals(28, DateUtil.getDaysOfMonth(1900, 2).size());
        assertEquals(29, DateUtil.getDaysOfMonth(2000, 2).size());
        assertEquals("1日", DateUtil.getDaysOfMonth(2015, 12).get(0));
        assertEquals("31日", DateUtil.getDaysOfMonth(2015, 12).get(30));
    }

    @Test
    public void wheelListsIndexAsTheDialogsExpect() {
        // DialogHelper reads the year back with substring(0, 4) and matches year + "年".
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<String> past = DateUtil.getPastYears(100);
        assertEquals(100, past.size());
        assertEquals(year + "年", past.get(0));
        // The list runs newest first: index 0 is this year and index 99 is 99 years back.
        assertEquals(year - 99, Integer.parseInt(past.get(99).substring(0, 4)));
        // Index 0 is the current year, the default the date dialog selects.
        assertEquals(year + "年", DateUtil.getYearList().get(0));
        assertEquals(12, DateUtil.getMonthList().size());
        assertEquals("3月", DateUtil.getMonthList().get(2));
        assertEquals(24, DateUtil.getHourList().size());
        assertEquals("14时", DateUtil.getHourList().get(14));
        assertEquals(2, DateUtil.getMinuteOptions().size());
        assertEquals("30分", DateUtil.getMinuteOptions().get(1));
    }

    @Test
    public void formatsTakeSeconds() {
        long t = seconds(2015, 3, 7, 9, 5); // a Saturday
        assertEquals("2015-03-07", DateUtil.formatDate(t));
        // With true the time follows the weekday; with false the text stops at the weekday.
        assertEquals("03月07日 周六 09:05", DateUtil.formatDateWithWeekday(t, true));
        assertEquals("03月07日 周六", DateUtil.formatDateWithWeekday(t, false));
        assertEquals("2015.03.07-2015.04.30", DateUtil.formatDateRange(t, seconds(2015, 4, 30, 0, 0)));
        assertEquals("2015年3月-2015年6月", DateUtil.formatMonthRange(t, seconds(2015, 6, 1, 0, 0)));
        assertEquals("2015年03月07日", DateUtil.formatDateSmart(t));
        assertEquals("03-07", DateUtil.formatMonthDay(t));
        assertEquals("09:05", DateUtil.formatHourMinuteSafe(t));
        // Zero seconds gives empty text instead of a clock time.
        assertEquals("", DateUtil.formatHourMinuteSafe(0));
    }

    @Test
    public void relativeTextsCountFromNow() {
        long now = System.currentTimeMillis() / 1000;
        // A time 30 s old gives 刚刚, and one 120 s old gives a count of 2 minutes.
        assertEquals("刚刚", DateUtil.formatTimeAgo(now - 30, true));
        assertEquals("2分钟前", DateUtil.formatTimeAgo(now - 120, false));
        long today = DateUtil.getTodayStartSeconds();
        assertEquals("今天", DateUtil.formatRelativeDay(today + 60));
        assertEquals("昨天", DateUtil.formatRelativeDay(today - 7200));
        assertEquals("昨天", DateUtil.formatTimeAgo(today - 7200, false));
        // With true the text goes on after a space, so only the prefix is fixed.
        assertTrue(DateUtil.formatTimeAgo(today - 7200, true).startsWith("昨天 "));
        assertTrue(DateUtil.isOverFiveMinutesApart(1000, 1301));
        // 1301 - 1001 is exactly 300 s, which does not count as over five minutes, while 1301 -
        // 1000 = 301 above does.
        assertFalse(DateUtil.isOverFiveMinutesApart(1301, 1000 + 1));
    }

    @Test
    public void appendDaysCoversTheRangeAndFindsToday() {
        long now = System.currentTimeMillis() / 1000;
        ArrayList<NavigationAdapter.DateItem> dates = new ArrayList<NavigationAdapter.DateItem>();
        // This item stays at index 0; the method appends after it, and the index it returns counts
        // it.
        dates.add(new NavigationAdapter.DateItem());
        // LangyaPoolActivity widens its range by 259200 s (three days) on each side.
        int index = DateUtil.appendDaysAndFindToday(dates, now - 259200, now + 259200);
        // Three days before, today and three days after make 7 items, plus the first one gives 8;
        // today lands at 1 + 3 = 4.
        assertEquals(8, dates.size());
        assertEquals(4, index);
        NavigationAdapter.DateItem today = dates.get(index);
        // timestamp is in milliseconds and marks the start of today.
        assertEquals(DateUtil.getTodayStartSeconds() * 1000, today.timestamp);
        assertEquals("今天", today.weekText);
        // The key the pool's per-day counts are stored under.
        assertEquals(DateUtil.formatDate(now), today.extra);

        dates.clear();
        // Feb 27 to Mar 2 of a non-leap year gives the 27th, 28th, 1st and 2nd, even though the
        // range starts at noon and ends at 08:00. Today is not among them, so the result is -1.
        assertEquals(-1, DateUtil.appendDaysAndFindToday(dates, seconds(2015, 2, 27, 12, 0), seconds(2015, 3, 2, 8, 0)));
        assertEquals(4, dates.size());
        assertEquals("03-01", dates.get(2).dateText);
    }
}
