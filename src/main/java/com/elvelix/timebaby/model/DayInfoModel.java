/*
 * One calendar day: its DayData string and its hour entries.
 */
package com.elvelix.timebaby.model;

import java.util.List;

/**
 * 调课日历model
 *
 */
public class DayInfoModel {
    public String DayData;//必填
    public List<HourInfoModel> TimeInfo;//必填
}
