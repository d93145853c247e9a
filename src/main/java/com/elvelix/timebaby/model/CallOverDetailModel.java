package com.elvelix.timebaby.model;

public class CallOverDetailModel {
    public String MemberName; //学员姓名
    public String MemberLogo; //学员图像
    public int Chuqin; //出勤
    public int Kuangke; //旷课
    public int MemberId; //学员id
    /**
     * Defaults to 1, so a student counts as teacher-approved unless set otherwise.
     */
    public int TeacherSignState = 1; //1 老师认可 0 老师不认可
}
