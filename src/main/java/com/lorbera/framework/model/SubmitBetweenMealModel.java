package com.lorbera.framework.model;

/**
 * 课间餐下单结果 (submit_between_meal)。totalAmount is in fen; 0 means nothing to pay.
 */
public class SubmitBetweenMealModel {
    private long cateringOrderId;
    private int totalAmount;
    private String buyEndTime; // 支付截止时间

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public String getBuyEndTime() {
        return buyEndTime;
    }
}
