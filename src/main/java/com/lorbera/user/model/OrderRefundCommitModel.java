/*
 * Pairs a dine date with the meal type codes to cancel for it, set only in the constructor; the
 * list reference is stored as given, so later changes to the caller's list show through.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 退餐/请假提交时某一天要退的餐型，提交前拼成 {dineTime, mealTypes} 的 JSON。
 */
public class OrderRefundCommitModel {

    private String dineTime;
    private List<Integer> mealTypes;

    public OrderRefundCommitModel(String dineTime, List<Integer> mealTypes) {
        this.dineTime = dineTime;
        this.mealTypes = mealTypes;
    }

    public String getDineTime() {
        return dineTime;
    }

    public List<Integer> getMealTypes() {
        return mealTypes;
    }
}
