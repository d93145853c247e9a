/*
 * A text entry with its checked flag and an int index.
 */
package com.elvelix.timebaby.model;

import java.io.Serializable;

/**
 * 时间列表
 *
 */
public class TimeItem implements Serializable {
    public String text;//必填
    public boolean isCheck;//必填
    public int index;
}
