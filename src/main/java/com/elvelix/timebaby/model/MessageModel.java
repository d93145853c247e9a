package com.elvelix.timebaby.model;

/**
 * 当前课程
 *
 */
public class MessageModel {
    public int Id; //  消息Id
    public int NoticeType; //  消息类型
    /**
     * Read together with NoticeType: ClickType carries a meaning only for types 5 and 6, so
     * compare both.
     */
    public int ClickType; // 1、用来判断点击事件，例如去点评、去订单等等  2、用来关联消息内容(只有5、6返回的是1或2，其他为0,5用来判断评论结束、6判断订单支付失败)，例如点评-结束、支付-失败等等
    public int ObjectId; // 关联编号
    public int CourseId; // 课程Id
    public int OrderId; // 订单Id
    public int AdjustmentId; // 调课Id
    public int  PartyId; // 老师Id
    public String PartyLogin; // 账号
    public String PartyName; // 账号名称
    public String Title; // 消息标题
    public String NoticeContent; // 消息内容
    public String ClickTxt; // 链接文字
    public String AddTime; // 时间
    public boolean IsRead; // 是否读取
}
