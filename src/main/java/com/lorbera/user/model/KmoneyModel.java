/*
 * Read-only balance record: direction, scenario, amount, resulting balance, time and the related
 * order, refund or withdrawal ids.
 */
package com.lorbera.user.model;

/**
 * 余额流水的一条记录。
 */
public class KmoneyModel {

    private int state;//1 收入
    private int scenario;//1 扣款 2、3 退款 4、5 提现 6 提现撤回
    private String productType;
    /**
     * In fen as an int, e.g. 1999 shows as 19.99 yuan.
     */
    private int price;//分
    /**
     * Same unit as price, but held in a long.
     */
    private long balance;//分
    private String time;
    private String orderNumber;
    /**
     * The related ids default to 0 when not filled; scenario tells which of them applies.
     */
    private long orderId;
    private long refundId;
    /**
     * An int, unlike the long order and refund ids.
     */
    private int withdrawId;

    public int getState() {
        return state;
    }

    public int getScenario() {
        return scenario;
    }

    public String getProductType() {
        return productType;
    }

    public int getPrice() {
        return price;
    }

    public long getBalance() {
        return balance;
    }

    public String getTime() {
        return time;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getRefundId() {
        return refundId;
    }

    public int getWithdrawId() {
        return withdrawId;
    }
}
