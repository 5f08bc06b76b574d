/*
 * Read-only holder. state is a primitive int, so a record that never sets it reads as 0 and falls
 * into the pending case.
 */
package com.lorbera.user.model;

/**
 * 提现记录：单号、金额（元，原样显示）、状态（0 申请中，1 已成功，其他为失败）、备注和时间。
 */
public class SellOffRecordModel {

    private String orderNumber;
    private String price;
    private int state;
    private String remarks;
    private String time;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPrice() {
        return price;
    }

    public int getState() {
        return state;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTime() {
        return time;
    }
}
