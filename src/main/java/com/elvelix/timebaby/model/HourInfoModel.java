package com.elvelix.timebaby.model;

public class HourInfoModel extends BaseTimeModel {
    /**
     * Holds one of the TimeType constants below: 1, 2 or 3.
     */
    public int TimeType;//必填
    public boolean IsClick; //必填
    public float Opacity;//必填

    public interface TimeType {
        int NotConfirm = 1;//显示状态 1待确认,绿色
        int Confirm = 2;//已确认,红色框
        int NotChange = 3;//已确认,不可变
    }
}
