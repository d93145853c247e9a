package com.elvelix.timebaby.model;

/**
 * 当前课程
 *
 */
public class MyLessonTimeBtnModel {
    public int ButId;//可选//1 取消调课  2 我要调课 3 启动上课  4 请假  5 排课  6 回课 7 上传点评 8 离开课堂
    public String ButTxt;//可选
    /**
     * A boolean field, so it is false until explicitly set.
     */
    public boolean IsShow;//可选
}
