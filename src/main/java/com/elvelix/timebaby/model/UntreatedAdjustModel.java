/*
 * Serializable row with party name, logo and last time, course, adjustment and order ids, course
 * name and time, and adjustment time strings.
 */
package com.elvelix.timebaby.model;

import java.io.Serializable;
import java.util.List;

/**
 * 待调课，待排课 共用
 *
 */
public class UntreatedAdjustModel implements Serializable {
    public String LastTime;
    public String PartyLogo;
    public String PartyName;
    public List<String> AdjustmentTime;
    public int CourseId; //课程id
    public int AdjustmentCourseId; // 调课id
    public int OrderId; //订单id
    public String CourseName; // 0,表示下节课是非调课
    public String CourseTime; // 0,表示下节课是非调课
}
