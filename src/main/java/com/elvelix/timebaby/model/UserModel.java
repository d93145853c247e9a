package com.elvelix.timebaby.model;

/**
 * 用户
 *
 */
public class UserModel {
    public String MemberName; // 真实姓名   可传可不传
    public String MemberLogo;
    public String MemberNikeName; // 昵称  必传
    public String MemberSex; // 性别10076002男1女  不传
    /**
     * Birthday stays a yyyy-MM-dd string; no date parsing happens in this class.
     */
    public String MemberBirthday; // 生日 yyyy-MM-dd   不传
    public String Phone; // 手机     可传可不传
    public String Email; // 邮箱    可传可不传
    public int CalendarOnOff; //日历开关状态，0关闭（不显示休息），1显示
    public String MemberAddInfo;
}
