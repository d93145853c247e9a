/*
 * Extends the person data with four optional state sections, each a States object.
 */
package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 课程详情
 *
 */
public class LessonDetailModel extends BasePersonModel {
    public States TaskState;//可选//课程任务
    public States CheckinState;//可选//课程签到
    public States CourseState;//可选//课程详情
    public States CommentState;//可选//老师点评

    /**
     * One section's visibility, text, click flag and its buttons.
     */
    public static class States {
        public boolean IsShow;//可选
        public String StateTxt;//可选
        public boolean IsMsgClick;
        public List<MyLessonTimeBtnModel> StateButton;//可选//一行以后都是课程状态
    }
}
