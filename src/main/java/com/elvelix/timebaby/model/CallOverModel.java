package com.elvelix.timebaby.model;

import com.google.gson.annotations.SerializedName;

public class CallOverModel {
    public String MemberName; //学员姓名
    public String MemberLogo; //学员图像
    /**
     * Defaults to 1 until a different attendance mode is set; on the wire it is SignState, as the
     * submit sends it and the record (055) answers it.
     */
    @SerializedName("SignState")
    public int signType = 1; //出勤方式
    public int Chuqin; //出勤
    public int Kuangke; //旷课
    public int MemberId; //学员id
}
