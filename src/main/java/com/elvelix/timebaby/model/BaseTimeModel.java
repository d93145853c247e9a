/*
 * Holds a colored time span given as "HH:mm" strings and, once changeTime runs, its hour and
 * minute parts and its length in minutes. The setters only store text, so changeTime must be
 * called again after BeginTime or EndTime change for the derived fields to match.
 */
package com.elvelix.timebaby.model;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BaseTimeModel {
    public String Color;//必填
    public String BeginTime;//必填
    public String EndTime;//必填
    public String DayData;//只有日历使用
    public int startHour; //开始小时索引
    public int startMinute; //开始分钟索引
    public int endMinute; //结束分钟索引
    public int endHour; //结束小时索引
    public int minute;

    /**
     * Both times are parsed onto the same base day, so the millisecond difference is the span:
     * "09:30" to "11:00" gives 90, and an end before the begin gives a negative count. Empty input
     * leaves every field as it was.
     */
    public void changeTime() {
        if (TextUtils.isEmpty(BeginTime) || TextUtils.isEmpty(EndTime))
            return;
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(BeginTime));
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar.get(Calendar.MINUTE);
            long begin = calendar.getTimeInMillis();

            calendar.setTime(format.parse(EndTime));
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute = calendar.get(Calendar.MINUTE);
            long end = calendar.getTimeInMillis();
            minute = (int) ((end - begin) / 1000 / 60);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getColor() {
        return Color;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setBeginTime(String beginTime) {
        this.BeginTime = beginTime;
    }

    public void setColor(String color) {
        Color = color;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }
}
