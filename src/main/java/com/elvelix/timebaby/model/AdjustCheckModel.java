package com.elvelix.timebaby.model;

import java.io.Serializable;

/**
 * 调课 确认
 *
 */
public class AdjustCheckModel implements Serializable, Cloneable {
    public String startTime; //必填
    public String endTime; //必填
    public String date; //必填
    public int dayIndex; //必填 星期索引
    public String clickTime; //必填
    public int timeType; //必填  1 绿色  2 红色
    public int hourIndex; //必填 小时索引

    /**
     * Copy via Object.clone; every field is a primitive or an immutable String, so the copy shares
     * nothing mutable.
     */
    @Override
    public Object clone() {
        AdjustCheckModel copy = null;
        try {
            copy = (AdjustCheckModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }
}
