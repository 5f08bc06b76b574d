/*
 * Groups three lists of DineListModel entries (dine, leave and outage) under one mealType and its
 * display name. It is a plain bean whose lists stay null until set.
 */
package com.lorbera.user.model;

import java.util.List;

public class StatisticsClassRightDayModel {

    /**
     * mealType is an int code kept beside mealTypeName; nothing here keeps the two consistent.
     */
    private int mealType;
    private String mealTypeName;
    /**
     * All three lists share one element type, so an entry's category is known only from which list
     * holds it.
     */
    private List<DineListModel> dineList;
    private List<DineListModel> leaveList;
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

    public List<DineListModel> getDineList() {
        return dineList;
    }

    public void setDineList(List<DineListModel> dineList) {
        this.dineList = dineList;
    }

    public List<DineListModel> getLeaveList() {
        return leaveList;
    }

    public void setLeaveList(List<DineListModel> leaveList) {
        this.leaveList = leaveList;
    }

    public List<DineListModel> getOutageList() {
        return outageList;
    }

    public void setOutageList(List<DineListModel> outageList) {
        this.outageList = outageList;
    }
}
