package com.lorbera.framework.model;

/**
 * 套餐下单结果。price is in fen; 0 means nothing to pay.
 */
public class PackOrderModel {
    private String id;
    private String orderCode;
    private int price;

    public String getId() {
        return id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getPrice() {
        return price;
    }
}
