/*
 * A BaseTimeModel span with a weekday number and an opacity.
 */
package com.elvelix.timebaby.model;

/**
 * 休息设置
 *
 */
public class RestSettingModel extends BaseTimeModel {
    public int WeekDay; //必选
    public float Opacity; //必选
}
