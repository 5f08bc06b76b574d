/*
 * Read-only payment line whose price and oldPrice are doubles holding cent amounts; for example,
 * 1250.0 means 12.50.
 */
package com.lorbera.user.model;

/**
 * 统计页的一条流水：名称、支付时间、实付和原价（分）。
 */
public class StatisWaterModel {

    private String name;
    private String payDate;
    private double price;
    private double oldPrice;

    public String getName() {
        return name;
    }

    public String getPayDate() {
        return payDate;
    }

    public double getPrice() {
        return price;
    }

    public double getOldPrice() {
        return oldPrice;
    }
}
