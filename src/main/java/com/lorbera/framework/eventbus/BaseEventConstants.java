/*
 * Negative integer codes for event-bus messages; the first three are chained from one another,
 * giving -1, -2 and -3, and the rest are fixed literals.
 */
package com.lorbera.framework.eventbus;

/**
 * 事件总线常量
 */
public class BaseEventConstants {

    // 关闭所有Activity的EventCode
    public static final int EVENTCODE_CLOSE_ALL_ACTIVITY = -1;
    // 关闭所有Activity，回到maintabactivity
    public static final int EVENTCODE_BACK_TO_MAIN = EVENTCODE_CLOSE_ALL_ACTIVITY-1;
    // token过期关闭所有Activity
    public static final int EVENTCODE_SERVER_POWER_DOWN = EVENTCODE_BACK_TO_MAIN-1;
    // 收到push推送，通知主页面刷新（首页或者个人中心数据不刷新，用于在主页面刷新个人中心未读消息数）
    public static final int EVENTCODE_RECEIVE_NOTICE_FROM_PUSH = -1001;
    //role改变
    public static final int EVENTCODE_MAIN_CURRENT_ROLE_CHAGED = -113;
    //news_detail到新闻标签页的返回
    public static final int EVENTCODE_NEWS_DETAIL_BACK = -119;
    //news_detail到新闻标签页的点赞状态同步
    public static final int EVENTCODE_NEWS_PRAISE_NUM_CHANGED_IN_COLLECTED = -120;
    //news_collected到新闻主页的点赞状态同步
    public static final int EVENTCODE_NEWS_PRAISE_NUM_CHANGED_IN_HOME = -121;
    //微信授权成功
    public static final int EVENTCODE_WX_AUTHOR = -122;
    //小程序触发入口
    public static final int EVENTCODE_QUESTION = -123;
    //小程序触发入口
    public static final int EVENTCODE_TO_FOOD_DATE = -124;
    /**
     * -117 and -118 fill a gap between -113 and -119; a new code must not reuse any value in this
     * class, including the derived -1 to -3.
     */
    public static final int EVENTCODE_SCHOOL_LIFE_BACK = -117;
    public static final int EVENTCODE_TAG_DETAIL_BACK = -118;
}
