/*
 * One payment plan: paymentMethod sets the unit and paymentPeriod the count, so method 1 with
 * period 3 means paying every three months, split into the listed lots.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 缴费计划：缴费方式和周期，以及各缴费批次。
 */
public class AssigningPaymentPlanListModel {
    private long id;
    private int paymentMethod; // 1 按月 2 按周 3 按天
    private int paymentPeriod; // 每几个月/周/天缴一次
    private List<AssigningPaymentPlanLotListModel> assigningPaymentPlanLotList;

    public long getId() {
        return id;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public int getPaymentPeriod() {
        return paymentPeriod;
    }

    public List<AssigningPaymentPlanLotListModel> getAssigningPaymentPlanLotList() {
        return assigningPaymentPlanLotList;
    }
}
