package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 单次调课
 *
 */
public class SingleAdjustModel extends BasePersonModel {
    public String ChangeCourseFirTitleMsg; //可选 调课第一个标题信息
    public String ChangeCourseSecTitleMsg; //可选 调课第二个标题信息
    /**
     * Defaults to false, meaning a non-adjustment lesson, until set.
     */
    public boolean IsChangeCourse;//true是调整课，false是非调整课
    public String OriginalTime; // 可选 原时间
    public String OriginalTimeClassroom; // 可选 原时间教室
    public List<Prompt> PromptList; // 可选
}
