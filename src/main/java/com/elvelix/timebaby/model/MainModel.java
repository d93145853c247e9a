/*
 * Flat holder for one course entry: time, party name and login, description, ids and buttons.
 */
package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 当前课程
 *
 */
public class MainModel {
    public String CourseTime;//可选
    public String PartyName;//可选
    public String PartyLogin;//可选
    public List<MyLessonTimeBtnModel> ButtonList;//可选//一行以后都是课程状态
    public String DescribeTxt;//可选
    public int Id;
    public int PartyId;
}
