/*
 * One class serves two row kinds in a multi-type list. The constructor that is called decides
 * itemType and which fields are filled.
 */
package com.lorbera.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 周期明细的一行。两参构造是分组头（type 1：时间、餐型名）；三参构造是菜品行（type 0），
 * bottom 为 true 的行是该组最后一行。
 */
public class PackageDetailSelectPeriodModel implements MultiItemEntity {

    /**
     * 1 for header rows and 0 for dish rows. Fields that belong to the other kind stay null or
     * false, so the adapter should read only the fields that match this value.
     */
    private int itemType;
    private String time;
    private String mealName;
    private String content;
    private String foodName;
    private boolean bottom;

    public PackageDetailSelectPeriodModel(String time, String mealName) {
        this.itemType = 1;
        this.time = time;
        this.mealName = mealName;
    }

    public PackageDetailSelectPeriodModel(String content, String foodName, boolean bottom) {
        this.itemType = 0;
        this.content = content;
        this.foodName = foodName;
        this.bottom = bottom;
    }

    public String getTime() {
        return time;
    }

    public String getMealName() {
        return mealName;
    }

    public String getContent() {
        return content;
    }

    public String getFoodName() {
        return foodName;
    }

    public boolean isBottom() {
        return bottom;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
