/*
 * Extends the person data with its course entries and order state text.
 */
package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 我的订单
 *
 */
public class OrderInfoModel extends BasePersonModel {
    public List<CourseInfoModel> CourseInfo; //课程名称
    public String OrderState;//可选
}
