/*
 * A time span with display text, text color, opacity and CourseId, plus a day index that
 * changeTime derives from DayData.
 */
package com.elvelix.timebaby.model;

import android.text.TextUtils;

import com.elvelix.timebaby.util.DateUtils;

import java.text.SimpleDateFormat;

/**
 * 周课表model
 *
 */
public class WeekSourceModel extends BaseTimeModel {
    public int CourseId;//必填 区别 0为无课程 1有点课，其他为跳转h5的网址
    public String TxtColor; //必填
    public String Txt; //必填
    public float Opacity;//必填
    private int day;//1 周一  2 周二  3 周三  4 周四  5 周五  6 周六  7 周日

    public int getDay() {
        return day;
    }

    public String getTxt() {
        return Txt;
    }

    public String getTxtColor() {
        return TxtColor;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Returns before anything when either time is empty, so day is not derived either; a null
     * DayData or one not in "yyyy-MM-dd" form is caught and leaves day at its previous value, 0 if
     * never set.
     */
    @Override
    public void changeTime() {
        if (TextUtils.isEmpty(BeginTime) || TextUtils.isEmpty(EndTime))
            return;
        super.changeTime();
        try {
            day = DateUtils.getDayOfWeekIndex(new SimpleDateFormat("yyyy-MM-dd").parse(DayData).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
