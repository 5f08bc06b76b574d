/*
 * One row of the meal companion notice: the order and user ids, when and what was served, who
 * dined in which role, and the rating state. dineTime is a yyyy-MM-dd string, and the weekday name
 * comes from the server, not from the date.
 */
package com.lorbera.framework.model;

/**
 * 陪餐公示列表项。
 */
public class MealCompanionAnnouncementListModel {
    private long cateringOrderId;
    private long userId;
    private String dineTime; // yyyy-MM-dd
    private String weekName;
    private String mealTypeName;
    private String setmealName;
    private String dishs; // 菜品
    private String dinerName; // 陪餐人
    private String dinerRoleName; // 身份
    /**
     * The rating only means something when isComment is 1.
     */
    private int satisfaction; // 评分
    private int isComment; // 1 已评价
    /**
     * Order status as a raw code, with no mapping in this class.
     */
    private int status; // 订单状态

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public long getUserId() {
        return userId;
    }

    public String getDineTime() {
        return dineTime;
    }

    public String getWeekName() {
        return weekName;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public String getDishs() {
        return dishs;
    }

    public String getDinerName() {
        return dinerName;
    }

    public String getDinerRoleName() {
        return dinerRoleName;
    }

    public int getSatisfaction() {
        return satisfaction;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getStatus() {
        return status;
    }
}
