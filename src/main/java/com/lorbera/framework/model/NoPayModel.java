/*
 * Wraps the single count of unpaid package orders returned by the check call.
 */
package com.lorbera.framework.model;

/**
 * 未支付套餐订单数 (getCheckOrder)。
 */
public class NoPayModel {
    private int number;

    public int getNumber() {
        return number;
    }
}
