/*
 * Carries monthly totals as three pairs of int counts (diner, leave and outage), each split into a
 * count and a meal count, plus a list of MealTypeListModel entries. Every value is set from
 * outside and defaults to 0 or null.
 */
package com.lorbera.user.model;

import java.util.List;

public class StatisticsClassRightMonModel {

    /**
     * Each category has two counters, one for people and one for meals. Neither is derived from
     * mealTypeList, so the totals and the list can disagree if they are set separately.
     */
    private int dinerCount;
    private int dinerMealCount;
    private int leaveCount;
    private int leaveMealCount;
    private int outageCount;
    private int outageMealCount;
    /**
     * Unlike the counters, this list is null rather than empty until setMealTypeList is called.
     */
    private List<MealTypeListModel> mealTypeList;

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

    public List<MealTypeListModel> getMealTypeList() {
        return mealTypeList;
    }

    public void setMealTypeList(List<MealTypeListModel> mealTypeList) {
        this.mealTypeList = mealTypeList;
    }

    public int getOutageCount() {
        return outageCount;
    }

    public void setOutageCount(int outageCount) {
        this.outageCount = outageCount;
    }

    public int getOutageMealCount() {
        return outageMealCount;
    }

    public void setOutageMealCount(int outageMealCount) {
        this.outageMealCount = outageMealCount;
    }
}
