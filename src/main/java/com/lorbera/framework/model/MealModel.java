/*
 * Holds one meal option from the package food list: ids, display data, serving time, day count,
 * prices in fen and the dates it can be bought, all read through getters. Only calendars and
 * checked have setters, so the client can record which dates and which option the user picked on
 * top of the server data.
 */
package com.lorbera.framework.model;

import com.haibin.calendarview.Calendar;

import java.util.List;

/**
 * 套餐菜品 (getPackageFoodList)。Prices are in fen. checked and calendars are selection state
 * kept on the client.
 */
public class MealModel {
    private String foodId;
    private String packageTypeId;
    private String name;
    private String imageUrl;
    private String dinnerTime; // 就餐时间
    private int days; // 供餐天数
    private int price; // 整月价格
    private int unitPrice; // 单餐价格
    private List<String> buyTimes; // 可购买的日期 yyyy-MM-dd
    /**
     * Marked transient, so Java serialization and any serializer that honours the modifier leave
     * it out; it holds a value only after setCalendars is called.
     */
    private transient List<Calendar> calendars; // 选中的日期
    private boolean checked;

    public String getFoodId() {
        return foodId;
    }

    public String getPackageTypeId() {
        return packageTypeId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDinnerTime() {
        return dinnerTime;
    }

    public int getDays() {
        return days;
    }

    public int getPrice() {
        return price;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public List<String> getBuyTimes() {
        return buyTimes;
    }

    public List<Calendar> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<Calendar> calendars) {
        this.calendars = calendars;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
