/*
 * One meal slot (meal type, its name and dine time) with two flags: canRefundApply and a local
 * isSelect selection state.
 */
package com.lorbera.user.model;

public class CanRefundListItemsModel {

    private int mealType;
    private String mealTypeName;
    private String dineTime;
    /**
     * A boxed Boolean: it is null when the no-arg constructor is used and it is never set, so
     * unboxing the getter result needs a null check. The three-argument constructor sets it to
     * false.
     */
    private Boolean canRefundApply;
    private boolean isSelect; // 是否选中

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public void setMealTypeName(String mealTypeName) {
        this.mealTypeName = mealTypeName;
    }

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public Boolean getCanRefundApply() {
        return canRefundApply;
    }

    public void setCanRefundApply(Boolean canRefundApply) {
        this.canRefundApply = canRefundApply;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public CanRefundListItemsModel() {
    }

    /**
     * Builds an item from its three display values, with canRefundApply false and isSelect false.
     */
    public CanRefundListItemsModel(int mealType, String mealTypeName, String dineTime) {
        this.mealType = mealType;
        this.mealTypeName = mealTypeName;
        this.dineTime = dineTime;
        canRefundApply = false;
    }
}
