package com.elvelix.timebaby.model;

import com.elvelix.timebaby.util.DateUtils;

import java.text.SimpleDateFormat;

/**
 * 调课日历执行
 *
 */
public class DoAdjustLessonModel extends BaseTimeModel {
    public int day; //必填 1 周一  2 周二  3 周三  4 周四  5 周五  6 周六  7 周日
    public String ApplyName; //必填
    public String NonOverlapping; //必填
    public float Opacity; //必填
    public String clickTime; //必填

    @Override
    public void changeTime() {
        super.changeTime();
        try {
            // Sets day from DayData in yyyy-MM-dd after the time fields; a missing or malformed
            // date leaves day unchanged.
            day = DateUtils.getDayOfWeekIndex(new SimpleDateFormat("yyyy-MM-dd").parse(DayData).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
