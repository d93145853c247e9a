package com.elvelix.timebaby.model;

import java.io.Serializable;

/**
 * 课程时间
 *
 */
public class TimeModel implements Serializable {
    ///////////////讲师选择时间 数据model//////////////
    public String Day;  //必选
    public String Time; //必选
    public String ClassRoom; //必选
    public String CourseColor; //必选
    /**
     * Any value outside 1 to 3 has no defined meaning here.
     */
    public int CourseState; //必选 1 待选择(包括蓝色和红色)  2 冲突 (灰色)  3 非工作时间 (黑色点划线)
}
