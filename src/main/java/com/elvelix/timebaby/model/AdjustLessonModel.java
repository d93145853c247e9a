package com.elvelix.timebaby.model;

import java.io.Serializable;
import java.util.List;

/**
 * 调课 日历
 *
 */
public class AdjustLessonModel implements Serializable {
    public String TopPrompt;//可选
    public String BottomPrompt;//可选
    /**
     * One DayInfoModel per calendar day, each listing its hour slots.
     */
    public List<DayInfoModel> TimeList;//必选
    public boolean IsShowBut; //必选
}
