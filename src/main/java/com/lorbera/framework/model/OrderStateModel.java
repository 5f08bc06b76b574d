/*
 * Wraps the single state code returned when checking a package order's status.
 */
package com.lorbera.framework.model;

/**
 * 套餐订单状态 (checkPackageMenuOrder)。
 */
public class OrderStateModel {
    private int orderState;

    public int getOrderState() {
        return orderState;
    }
}
