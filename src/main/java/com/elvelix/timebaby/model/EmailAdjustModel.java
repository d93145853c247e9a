package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 当前课程
 *
 */
public class EmailAdjustModel extends BasePersonModel {
    public String PartyLogo;//可选
    public String LastTime;//可选
    public String LableTips;//可选//标签备注
    public String AdjustmentTime;//可选
    public List<MyLessonTimeBtnModel> ButtonList;//可选//一行以后都是课程状态
    /**
     * A String here, unlike the int CourseId used in other models.
     */
    public String CourseId;//可选//编号
    public String CourseState;//可选//课程状态
    public String BeginTime;//可选
    public String ClassNo;//可选

    /**
     * Distinct from ClassBeginTime inherited from BasePersonModel.
     */
    public String ClassbeginsTime;//可选

    public int OrderId;//可选
    public int AdjustmentCourseId;//可选

    public int type; //可选
    ///////// 订单列表专用  id 相当于order id//////////////
}
