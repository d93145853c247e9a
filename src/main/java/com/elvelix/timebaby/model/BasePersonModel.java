package com.elvelix.timebaby.model;

import java.io.Serializable;

/**
 * 待办事项
 *
 */
public class BasePersonModel implements Serializable {
    public int PartyId;
    public String PartyName; //使用
    public String PartyLogin; //使用
    public String CourseName; //使用
    public String CourseTime; //使用
    public String CoreName; //使用
    public String CoreAddInfo; //使用
    public String ClassBeginTime; // 排课使用
    public String CourseNum; //使用

    public String StudyForm; //订单使用

    /**
     * In order-list data this Id is the order id, not a person or course id.
     */
    public int Id; //使用
    ///////// 订单列表专用  id 相当于order id//////////////
}
