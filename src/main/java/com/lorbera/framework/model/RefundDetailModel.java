/*
 * Holds an old-style refund detail: refund number, a state code from 1 to 5, reason and
 * information text, payment name, where the refund goes, the cash, balance and integral amounts,
 * and created and updated times, all read through getters.
 */
package com.lorbera.framework.model;

/**
 * 历史订单退款详情 (旧接口)。Amounts are in fen, integral in points.
 */
public class RefundDetailModel {
    private String refundNum;
    private int state; // 1 审核中 2 已完成 3 退款失败 4 已取消 5 已拒绝
    private String reason;
    private String refundInformation;
    private String payTypeName;
    private int refundWay; // 1 原支付返还 2 余额返还
    /**
     * price and balance are in fen while integral is in points, so the three must not be summed as
     * one amount.
     */
    private int price;
    private int balance;
    private int integral;
    private String createdTime;
    private String updatedTime;

    public String getRefundNum() {
        return refundNum;
    }

    public int getState() {
        return state;
    }

    public String getReason() {
        return reason;
    }

    public String getRefundInformation() {
        return refundInformation;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public int getRefundWay() {
        return refundWay;
    }

    public int getPrice() {
        return price;
    }

    public int getBalance() {
        return balance;
    }

    public int getIntegral() {
        return integral;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }
}
