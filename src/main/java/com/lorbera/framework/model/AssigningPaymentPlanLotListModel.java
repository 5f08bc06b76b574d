/*
 * One payment lot with its pay and sign-up windows, flags and meal dates. The meal rows built from
 * it on the client can be stored back here so they are not built again.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 缴费批次。mealModelList is filled on the client only, as a cache of the meal rows
 * built for this lot.
 */
public class AssigningPaymentPlanLotListModel {
    private int lotNumber; // 批次号
    private int ifPay; // 1 当前可缴费
    private int ifSignUp; // 1 当前可报名
    private String startPayTime;
    private String endPayTime;
    private String payStartTime;
    private String payEndTime;
    private List<AssigningTimeListModel> assigningTimeList; // 本批次的配餐日期
    /**
     * transient keeps this client-side cache out of Java serialization; only setMealModelList
     * fills it.
     */
    private transient List<PackageMealModel> mealModelList;

    public int getLotNumber() {
        return lotNumber;
    }

    public int getIfPay() {
        return ifPay;
    }

    public int getIfSignUp() {
        return ifSignUp;
    }

    public String getStartPayTime() {
        return startPayTime;
    }

    public String getEndPayTime() {
        return endPayTime;
    }

    public String getPayStartTime() {
        return payStartTime;
    }

    public String getPayEndTime() {
        return payEndTime;
    }

    public List<AssigningTimeListModel> getAssigningTimeList() {
        return assigningTimeList;
    }

    public List<PackageMealModel> getMealModelList() {
        return mealModelList;
    }

    /**
     * Called by the code that builds the meal rows; until then the getter returns null.
     */
    public void setMealModelList(List<PackageMealModel> mealModelList) {
        this.mealModelList = mealModelList;
    }
}
