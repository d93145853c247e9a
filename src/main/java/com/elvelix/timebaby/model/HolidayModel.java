package com.elvelix.timebaby.model;

import java.io.Serializable;

/**
 * 当前课程
 *
 */
public class HolidayModel implements Serializable {
    public int RestID; //可选
    public int ON_OFF; //可选
    /**
     * Kept as raw strings; nothing in this class parses these times.
     */
    public String BeginTime; //可选
    public String EndTime; //可选
    public String Title; //可选
}
