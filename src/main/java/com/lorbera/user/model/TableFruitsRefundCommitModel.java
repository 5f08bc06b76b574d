/*
 * Mutable holder for one refund entry: a time text, a between-meal name and numeric type, the
 * catering order item it points to, and a count. Each setter stores its value as given, with no
 * checks or derived values.
 */
package com.lorbera.user.model;

public class TableFruitsRefundCommitModel {
    private String time;
    private String betweenMealName;
    private int betweenMealType;
    /**
     * This is a primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long cateringOrderItemId;
    private long refundCount;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBetweenMealName() {
        return betweenMealName;
    }

    public void setBetweenMealName(String betweenMealName) {
        this.betweenMealName = betweenMealName;
    }

    public int getBetweenMealType() {
        return betweenMealType;
    }

    public void setBetweenMealType(int betweenMealType) {
        this.betweenMealType = betweenMealType;
    }

    public long getCateringOrderItemId() {
        return cateringOrderItemId;
    }

    public void setCateringOrderItemId(long cateringOrderItemId) {
        this.cateringOrderItemId = cateringOrderItemId;
    }

    public long getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(long refundCount) {
        this.refundCount = refundCount;
    }
}
