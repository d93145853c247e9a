/*
 * Holds a title, content text and a list of button models.
 */
package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 当前课程
 *
 */
public class LeaveModel {
    public String Title; //可选
    public String Content; //可选
    public List<MyLessonTimeBtnModel> ButtonList; //可选
}
