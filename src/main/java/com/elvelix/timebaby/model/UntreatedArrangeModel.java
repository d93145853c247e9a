package com.elvelix.timebaby.model;

/**
 * 待调课，待排课 共用
 *
 */
public class UntreatedArrangeModel extends BasePersonModel {
    public String LastTime; //可选
    /**
     * Separate from the inherited Id, which the order list also uses as order id.
     */
    public int OrderId; //可选 订单id
}
