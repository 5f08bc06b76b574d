/*
 * Plain holder for one row of the meal-companion list, with public mutable fields and a single
 * all-fields constructor.
 */
package com.lorbera.user.model;

/**
 * 陪餐公示列表的一行，由 MealCompanionAnnouncementListModel 换算而来（不走 JSON）。
 */
public class CompanionRecord {

    public long orderId;
    public String date;//yyyy-MM-dd
    public String mealType;
    public String name;//陪餐人，已打码
    public String identity;
    public String dishes;
    /**
     * A double, so fractional ratings such as 4.5 are kept.
     */
    public double stars;//满意度
    public String weekDay;
    /**
     * Day of month, stored apart from the date string; the constructor does not check that the two
     * agree.
     */
    public int dayOfMonth;
    public boolean isSelf;//是否当前用户的陪餐
    public boolean isComment;//是否已评价
    public int status;//订单状态，5 可评价

    /**
     * Arguments are positional and several share a type, so swapping two strings (name and
     * identity, say) still compiles.
     */
    public CompanionRecord(long orderId, String date, String mealType, String name, String identity, String dishes,
                           double stars, String weekDay, int dayOfMonth, boolean isSelf, boolean isComment, int status) {
        this.orderId = orderId;
        this.date = date;
        this.mealType = mealType;
        this.name = name;
        this.identity = identity;
        this.dishes = dishes;
        this.stars = stars;
        this.weekDay = weekDay;
        this.dayOfMonth = dayOfMonth;
        this.isSelf = isSelf;
        this.isComment = isComment;
        this.status = status;
    }
}
