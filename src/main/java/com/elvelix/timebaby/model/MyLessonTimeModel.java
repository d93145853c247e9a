/*
 * One course entry by CourseId, with begin time, description text and an optional button list.
 */
package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 我的课程
 *
 */
public class MyLessonTimeModel {
    public String ClassBeginsTime;//可选
    public String DescribeTxt;//可选
    public int CourseId;//必填
    public List<MyLessonTimeBtnModel> ButtonList;//可选//一行以后都是课程状态
}
