/*
 * Mutable running totals for one activity version, updated through setters as items are added.
 */
package com.lorbera.user.model;

/**
 * 同一活动版本下选购的数量和总价（分），用于计算可得奖励。
 */
public class IntermediateMealGetAwardModel {

    private long num;
    /**
     * In fen, so 12.50 yuan is 1250; being a long, it avoids int overflow when many items are
     * summed.
     */
    private long totalPrice;

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public IntermediateMealGetAwardModel(long num, long totalPrice) {
        this.num = num;
        this.totalPrice = totalPrice;
    }
}
