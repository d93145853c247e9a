package com.elvelix.timebaby.net;

/**
 * Each constant carries the code sent as the "Type" form parameter to the API endpoint. The
 * numbers have gaps: 020, 029, 033, 034 and 042 have no constant.
 */
public enum HttpUri {
    UpLoadFile(""),//上传文件
    GetColor("000"),//获取颜色
    Login("001"),//登录
    Register("002"),//注册
    SendCode("003"),//获取验证码
    VaildCode("004"),//验证验证码
    GetPassword("005"),//找回密码
    CalendarDay("006"),//获取当天日程
    CalendarWeek("007"),//获取每周日程
    IndexInfo("008"),//获取首页信息
    GetMyOrder("009"),//获取我的课程
    GetMyOrderInfo("010"),//获取我的课程User信息
    GetAdjustmentCouseTime("011"),//调课时间信息
    Leave("012"),//请假
    GetAdjustmentCouseInfo("013"),//获取补/调课信息
    AdjustmentCouse("014"),//补/调课
    GetNoticeList("015"),//通知信息
    HandleAdjustmentCouseTime("016"),//处理补调课信息
    HandleAdjustmentCouse("017"),//制定时间补/调课
    HandleAdjustmentCouseInfo("018"),//制定补/调课的并修改时间
    DetermineAdjustment("019"),//确定补/调课
    /**
     * Codes must stay unique and match the server. Renaming a constant is harmless, but changing
     * its string changes which operation the server runs.
     */
    ArrangeCourse("021"),//安排/取消课程
    ConfirmCourse("022"),//安排/取消课程并发送通知
    IsAgreeArrange("023"),//确定/取消课程
    GetCourseInfo("024"),//获取老师对上级课程信息
    GetCommentLable("025"),//获取评论标签
    InsertComment("026"),//填写点评
    ArrangeTask("027"),//布置作业
    GetMyMessage("028"),//获取消息
    GetMemberInfo("030"),//获取用户信息
    UpdateMemberInfok("031"),//修改信息
    UpdatePassword("032"),//修改密码
    GetTimeArrange("035"),//获取时间安排列表
    GetTimeArrangeInfo("036"),//获取某日时间安排
    TimeArrange("037"),//设置时间安排
    CourseStatisticsNum("038"),//课程统计数量
    CourseStatistics("039"),//课程统计
    GetCourseTime("040"),//获取可补/调课时间
    GetCourseColor("041"),//课程颜色
    ReadMessage("043"),//更改消息状态
    LeaveInfo("044"),//课程消息
    GetAdjustmentCouseFront("045"),//获取学生未来可补/调课时间
    GetAdjustmentCouseBack("046"),//获取学生过去可补/调课时间
    AboutUs("047"),//关于我们
    UseHelp("048"),//使用帮助
    RegistrationAgreement("049"),//注册协议
    CheckVersion("050"),//检查更新
    GetRest("051"),//获取休息日（每周）和假日（具体某天
    SetUpRest("052"),//设置休息（每周）或假日（具体某天
    AppProposal("053"),//app意见反馈
    GetCourseStudentList("054"),//获取点名列表
    GetCourseStudentListInfo("055"),//获取点名列表详情
    RollCallSubmit("056"),//点名签到
    ConfirmCheckin("057"),//考勤签到确定
    DetermineCheckin("058"),//确定考勤
    GetMemberRestList("059"),//获取会员休息列表
    UpdateMemberRest("060"),//修改会员休息
    RemoveMemberRest("061"),//移除会员休息
    CourseApprovel("062"),//新增/修改课程
    SetMemberCalendarOnOff("063")//设置会员日程开关
    ;
    String value;

    HttpUri(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
