package com.elvelix.timebaby.model;

import java.io.Serializable;

/**
 * 提示
 *
 */
public class Prompt implements Serializable {
    public String Txt;//可选
    /**
     * Color holds a code from the list above, sent as a string.
     */
    public String Color;//可选//:string //1 灰 -- 待确定  2 橙 -- 剩余  3绿  -- 已确定  4红 -- 剩余  5灰-- 上节课
}
