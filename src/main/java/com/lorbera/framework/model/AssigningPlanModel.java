/*
 * A meal plan with its meal dates and the payment plans a user can choose from; each payment plan
 * in turn lists its lots.
 */
package com.lorbera.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 供餐计划 (getAssigningPlan)：配餐日期和可选的缴费计划。
 */
public class AssigningPlanModel {
    private long id;
    private String name;
    private ArrayList<AssigningTimeListModel> assigningTimeList;
    private List<AssigningPaymentPlanListModel> assigningPaymentPlanList;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<AssigningTimeListModel> getAssigningTimeList() {
        return assigningTimeList;
    }

    public List<AssigningPaymentPlanListModel> getAssigningPaymentPlanList() {
        return assigningPaymentPlanList;
    }
}
