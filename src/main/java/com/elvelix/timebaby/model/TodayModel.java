/*
 * One Day string paired with its DaySourceModel course entries.
 */
package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 当天课表model
 *
 */
public class TodayModel {
    public String Day;   //必填
    public List<DaySourceModel> CourseInfo;   //必填
}
