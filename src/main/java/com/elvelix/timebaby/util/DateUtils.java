package com.elvelix.timebaby.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers in the device's time zone. The parse methods return epoch ms, or 0 when the whole
 * text does not match the format, so callers can try the formats in turn.
 */
public class DateUtils {
    public static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public static long parseDate(String text) {
        return parse("yyyy-MM-dd", text);
    }

    /**
     * Also takes unpadded parts such as "2016-3-5 9:7".
     */
    public static long parseDateTime(String text) {
        return parse("yyyy-MM-dd HH:mm", text);
    }

    public static long parseDateTimeWithSeconds(String text) {
        return parse("yyyy-MM-dd HH:mm:ss", text);
    }

    private static long parse(String pattern, String text) {
        if (text == null) return 0;
        ParsePosition position = new ParsePosition(0);
        Date date = new SimpleDateFormat(pattern).parse(text, position);
        return date == null || position.getIndex() != text.length() ? 0 : date.getTime();
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(millis);
    }

    // 2016年10月09日
    public static String formatChineseDate(long millis) {
        return new SimpleDateFormat("yyyy年MM月dd日").format(millis);
    }

    /**
     * "HH:mm" of millis plus minutes; minutes may be negative: 09:30 + 45 gives "10:15".
     */
    public static String addMinutesToTime(long millis, int minutes) {
        return new SimpleDateFormat("HH:mm").format(millis + minutes * 60000L);
    }

    // Minutes from start to end, both "HH:mm"
    public static int minutesBetween(String start, String end) {
        return (int) ((parse("HH:mm", end) - parse("HH:mm", start)) / 60000L);
    }

    /**
     * Calendar days from the day of from to the day of to; negative when to is earlier.
     */
    public static int daysBetween(long from, long to) {
        return Math.round((parseDate(formatDate(to)) - parseDate(formatDate(from))) / (float) DAY_IN_MILLIS);
    }

    // 0 for Sunday, 1 for Monday ... 6 for Saturday
    public static int getDayOfWeekIndex(long millis) {
        return calendar(millis).get(Calendar.DAY_OF_WEEK) - 1;
    }

    // "一".."日"
    public static String getWeekDayName(long millis) {
        return WEEK_NAMES[getDayOfWeekIndex(millis)];
    }

    // The names of the 7 days starting at millis
    public static String[] getWeekDayNames(long millis) {
        String[] names = new String[7];
        for (int i = 0; i < 7; i++) {
            names[i] = WEEK_NAMES[(getDayOfWeekIndex(millis) + i) % 7];
        }
        return names;
    }

    // The days of month of the 7 days starting at millis
    public static String[] getWeekDayNumbers(long millis) {
        String[] numbers = new String[7];
        Calendar calendar = calendar(millis);
        for (int i = 0; i < 7; i++) {
            numbers[i] = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return numbers;
    }

    public static boolean isSameDay(long a, long b) {
        return formatDate(a).equals(formatDate(b));
    }

    public static int getYear(long millis) {
        return calendar(millis).get(Calendar.YEAR);
    }

    // 1 to 12
    public static int getMonth(long millis) {
        return calendar(millis).get(Calendar.MONTH) + 1;
    }

    // month is 1 to 12
    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
