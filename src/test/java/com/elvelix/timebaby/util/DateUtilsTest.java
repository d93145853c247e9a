/*
 * Checks DateUtils' conversions between epoch milliseconds and text: parsing of three layouts,
 * date and time-of-day formatting, minute and day arithmetic, and Sunday-first week tables. Every
 * test builds its instants through the parse methods, so a parsing fault shows up across all of
 * them.
 */
package com.elvelix.timebaby.util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class DateUtilsTest {

    @Test
    public void formatsDatesAndTimesOfDay() {
        long time = DateUtils.parseDateTime("2016-10-09 09:30");
        assertEquals("2016-10-09", DateUtils.formatDate(time));
        assertEquals("2016年10月09日", DateUtils.formatChineseDate(time));
        // The result is only the time of day as hh:mm, so 45 minutes after 09:30 gives 10:15.
        assertEquals("10:15", DateUtils.addMinutesToTime(time, 45));
        assertEquals("08:45", DateUtils.addMinutesToTime(time, -45));
        // Going back 20 minutes from 00:10 crosses midnight and wraps to 23:50, since the date
        // part is dropped.
        assertEquals("23:50", DateUtils.addMinutesToTime(DateUtils.parseDateTime("2016-10-09 00:10"), -20));
        // Takes two hh:mm strings and gives end minus start: 10:15 − 09:30 = 45.
        assertEquals(45, DateUtils.minutesBetween("09:30", "10:15"));
    }

    @Test
    public void parseReturnsZeroUnlessTheWholeTextMatches() {
        // 0 is the failure value, and null input gives 0 as well rather than an exception.
        assertEquals(0, DateUtils.parseDate("abc"));
        assertEquals(0, DateUtils.parseDate(null));
        // Callers try date, date-time, then with seconds; each must refuse the longer forms.
        assertEquals(0, DateUtils.parseDate("2016-10-09 09:30"));
        assertEquals(0, DateUtils.parseDateTime("2016-10-09 09:30:00"));
        assertEquals(0, DateUtils.parseDateTimeWithSeconds("2016-10-09 09:30"));
        // A valid date parses to a nonzero instant, so 0 cannot be mistaken for a real 2016 date.
        assertNotEquals(0, DateUtils.parseDate("2016-10-09"));
        // The holiday picker writes unpadded parts.
        assertEquals(DateUtils.parseDateTimeWithSeconds("2016-03-05 09:07:00"), DateUtils.parseDateTime("2016-3-5 9:7"));
    }

    @Test
    public void countsCalendarDaysAndMonths() {
        // Counts calendar days, not 24-hour spans: 23:00 to 01:00 the next day is two hours yet
        // gives 1.
        assertEquals(1, DateUtils.daysBetween(DateUtils.parseDateTime("2016-10-09 23:00"), DateUtils.parseDateTime("2016-10-10 01:00")));
        // Order matters: going from 11-09 back to 10-09 gives −31, because October has 31 days.
        assertEquals(-31, DateUtils.daysBetween(DateUtils.parseDate("2016-11-09"), DateUtils.parseDate("2016-10-09")));
        // 2016 is a leap year, and months are passed 1-based, so February gives 29.
        assertEquals(29, DateUtils.daysInMonth(2016, 2));
        // getMonth is 1-based too: October gives 10.
        assertEquals(10, DateUtils.getMonth(DateUtils.parseDate("2016-10-09")));
        assertEquals(2016, DateUtils.getYear(DateUtils.parseDate("2016-10-09")));
    }

    @Test
    public void weekDaysStartAtSunday() {
        // 2016-10-09 is a Sunday.
        assertEquals(0, DateUtils.getDayOfWeekIndex(DateUtils.parseDate("2016-10-09")));
        // Saturday 2016-10-15 takes the last index, 6.
        assertEquals(6, DateUtils.getDayOfWeekIndex(DateUtils.parseDate("2016-10-15")));
        // Monday maps to 一; the names are single Chinese numerals, with 日 for Sunday.
        assertEquals("一", DateUtils.getWeekDayName(DateUtils.parseDate("2016-10-10")));
        // The seven names start at the given day's weekday rather than at Sunday: Wednesday 10-12
        // puts 三 first.
        assertArrayEquals(new String[]{"三", "四", "五", "六", "日", "一", "二"}, DateUtils.getWeekDayNames(DateUtils.parseDate("2016-10-12")));
        // Day numbers also start at the given day and roll over the month end: from Sunday 10-30
        // the week runs 30, 31, then November 1 to 5.
        assertArrayEquals(new String[]{"30", "31", "1", "2", "3", "4", "5"}, DateUtils.getWeekDayNumbers(DateUtils.parseDate("2016-10-30")));
    }
}
