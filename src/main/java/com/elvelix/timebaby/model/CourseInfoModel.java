package com.elvelix.timebaby.model;

import java.io.Serializable;

/**
 * 我的订单
 *
 */
public class CourseInfoModel implements Serializable {
    /**
     * One course line inside an order; see OrderInfoModel.CourseInfo.
     */
    public int Id;//必填
    public String Name;//必填
    public int Num;//必填
    public boolean IsShow; //必填
}
