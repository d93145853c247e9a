/*
 * Extends the person data with TimeModel slots, a MaxCourseNum value and Prompt entries.
 */
package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 排课
 *
 */
public class ArrangeLessonModel extends BasePersonModel {
    public List<TimeModel> CourseInfo;
    public int MaxCourseNum;
    public List<Prompt> Prompt;
}
