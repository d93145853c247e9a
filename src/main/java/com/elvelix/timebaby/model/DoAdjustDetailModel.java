package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 调课执行 详情
 *
 */
public class DoAdjustDetailModel extends BasePersonModel {
    public String OriginalTime;  //可选 原时间
    public String OriginalTimeClassroom; //可选 原时间教室
    public String AdjustmentClassroom; //可选 调整后教室
    public int AdjustmentCourseId;//调课id
    public int CourseId; //课程id
    /**
     * Optional list of proposed new times; may be null, so check before iterating.
     */
    public List<BaseTimeModel> AdjustmentTimeList; //可选新时间可选
}
