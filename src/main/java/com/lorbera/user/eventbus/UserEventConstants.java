/*
 * Integer event codes numbered 105 through 116 without gaps; two constants sharing a number could
 * not be told apart by value, so a new constant needs a number not already listed here.
 */
package com.lorbera.user.eventbus;

/**
 * Description:  事件码常量
 */
public class UserEventConstants {

    public static final int EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED = 105;// 消息未读数量改变
    public static final int EVENTCODE_MESSAGE_UPDATE_LEFT_MESSAGE = 106;// 更新左侧消息列表
    public static final int EVENTCODE_MESSAGE_SCHOOL_CHANGED = 107;// 学校改变
    public static final int EVENTCODE_MESSAGE_STUDENT_NAME_CHANGED = 108; // 学生改变
    public static final int EVENTCODE_MESSAGE_NO_PAY_NUMBER = 109;//未支付订单数量
    public static final int EVENTCODE_MESSAGE_UPDATE_ORDER_STATE = 110;//更新订单状态
    public static final int EVENTCODE_UPDATE_KMONEY = 111;//刷新k币数量
    public static final int EVENTCODE_MESSAGE_SHOW_FIRST_GUIDE = 112;//显示引导
    public static final int EVENTCODE_MESSAGE_SHOW_USER_GUIDE = 113;//用户引导

    /**
     * The codes continue the same sequence after the blank line; the gap is only visual.
     */
    public static final int EVENTCODE_MESSAGE_TEACHER_REFUND_LIST = 114;//教职工退款列表
    public static final int EVENTCODE_CUSTOMER_SERVICE = 115; //客服
    public static final int EVENTCODE_UPDATE_BEIDOU = 116; //更新北斗

}
