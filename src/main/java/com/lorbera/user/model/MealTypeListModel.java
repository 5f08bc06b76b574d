/*
 * Holds the statistics for one meal type: its code and name, diner, leave and outage counts with
 * their matching meal counts, the set-meal list, and the leave and outage detail lists. It is a
 * plain holder. Each count is set on its own and never derived from a list, so leaveCount equals
 * leaveList.size() only if whoever fills the object keeps them equal.
 */
package com.lorbera.user.model;

import java.util.List;

public class MealTypeListModel {
    /**
     * The int counts default to 0 when unset, while the three lists stay null, so a list that was
     * never set reads as null, not as empty.
     */
    private int leaveCount;
    private int leaveMealCount;
    private int dinerCount;
    private int dinerMealCount;
    private String mealTypeName;
    /**
     * A plain int code, not boxed, so an absent value and 0 look the same.
     */
    private int mealType;
    private List<SetmealListModel> setmealList;
    /**
     * leaveList and outageList hold the same element type, DineListModel; only the field name
     * tells them apart.
     */
    private List<DineListModel> leaveList;
    private int outageCount;
    private int outageMealCount;
    private List<DineListModel> outageList;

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

    public int getDinerCount() {
        return dinerCount;
    }

    public void setDinerCount(int dinerCount) {
        this.dinerCount = dinerCount;
    }

    public int getDinerMealCount() {
        return dinerMealCount;
    }

    public void setDinerMealCount(int dinerMealCount) {
        this.dinerMealCount = dinerMealCount;
    }

    public int getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(int leaveCount) {
        this.leaveCount = leaveCount;
    }

    public int getLeaveMealCount() {
        return leaveMealCount;
    }

    public void setLeaveMealCount(int leaveMealCount) {
        this.leaveMealCount = leaveMealCount;
    }

    public List<SetmealListModel> getSetmealList() {
        return setmealList;
    }

    public void setSetmealList(List<SetmealListModel> setmealList) {
        this.setmealList = setmealList;
    }

    public List<DineListModel> getLeaveList() {
        return leaveList;
    }

    public void setLeaveList(List<DineListModel> leaveList) {
        this.leaveList = leaveList;
    }

    public int getOutageMealCount() {
        return outageMealCount;
    }

    public void setOutageMealCount(int outageMealCount) {
        this.outageMealCount = outageMealCount;
    }

    public int getOutageCount() {
        return outageCount;
    }

    public void setOutageCount(int outageCount) {
        this.outageCount = outageCount;
    }

    public List<DineListModel> getOutageList() {
        return outageList;
    }

    public void setOutageList(List<DineListModel> outageList) {
        this.outageList = outageList;
    }
}
