package com.elvelix.timebaby.model;

/**
 * 日课表
 *
 */
public class DaySourceModel extends BaseTimeModel {
    public int CourseId;//必填
    public String CourseName;//必填
    public String CourseNum;//必填
    public String PartyName;//必填
    public float Opacity;//必填
    public String ButtonTxt;//可选
    public String ClickTxt;//可选
    public String ButtonColor;//可选
    /**
     * Whether the optional button can be pressed; a boolean, so false until set.
     */
    public boolean ButtonEnabled;//可选//是否可点击
}
