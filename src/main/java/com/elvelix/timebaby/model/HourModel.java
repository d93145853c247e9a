/*
 * Static helpers for "HH:mm" strings: splitting a span into per-hour slices, adding minutes, and
 * sorting. Each HourModel is one slice, an hour with its start and end minutes.
 */
package com.elvelix.timebaby.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 课表model
 *
 */
public class HourModel {
    public int hour;
    public int startMinture;
    public int endMinture;

    //**根据传进来的时间，返回小时、开始分钟、结束分钟  */
//传进来13:20   ~ 17:10
//    返回1320~1359，1400~1459，1500~1559，1600~1659，1700~1710
    public static List<HourModel> splitIntoHours(String startTimeIn, String endTimeIn) {
        // For 09:45~11:00 the length is 2, giving 9:45–9:59, then 10:00–10:59 from the loop, then
        // 11:00–11:00, so an end on the hour still adds a zero-width slice. When the end hour is
        // not after the start hour, one slice with the start hour is returned, as in 09:10~09:40.
        List<HourModel> array = new ArrayList<>();
        String[] startParts = startTimeIn.split(":");
        HourModel start = new HourModel();
        start.hour = Integer.parseInt(startParts[0]);
        start.startMinture = Integer.parseInt(startParts[1]);

        String[] endParts = endTimeIn.split(":");
        HourModel end = new HourModel();
        end.hour = Integer.parseInt(endParts[0]);
        end.endMinture = Integer.parseInt(endParts[1]);
        if (end.endMinture < 0) {
            end.endMinture += 60;
            end.hour -= 1;
        }
        int length = end.hour - start.hour;
        //  小时相同，直接返回原时间
        if (length < 1) {
            start.endMinture = end.endMinture;
            array.add(start);
        } else {
            start.endMinture = 59;
            array.add(start);
            // 中间的整小时
            for (int i = 1; i < length; i++) {
                HourModel model = new HourModel();
                model.hour = start.hour + i;
                model.endMinture = 59;
                model.startMinture = 0;
                array.add(model);
            }

            if (end.endMinture == 0) {
                end.startMinture = 0;
                array.add(end);
            } else {
                end.startMinture = 0;
                array.add(end);
            }
        }

        return array;
    }

    /**
     * Borrows or carries whole hours: "10:15" minus 30 makes min -15, temp = 74/60 = 1, giving
     * "09:45". Hours are not wrapped, so "23:50" plus 20 gives "24:10".
     */
    public static String timeAddMinture(String timeStr, int minutes) {
        String[] components = timeStr.split(":");
        int hour = Integer.parseInt(components[0]);
        int min = Integer.parseInt(components[1]) + minutes;
        if (min < 0) {
            int temp = (59 - min) / 60;
            hour -= temp;
            min += temp * 60;
        } else {
            int temp = min / 60;
            if (temp != 0) {
                hour += temp;
                min = min % 60;
            }
        }
        return String.format("%02d:%02d", hour, min);
    }

    /**
     * Sorts the given list in place and returns it; zero-padded "HH:mm" strings sort by time.
     */
    public static List<String> sortTimeArray(List<String> arr) {
        Collections.sort(arr);
        return arr;
    }
}
