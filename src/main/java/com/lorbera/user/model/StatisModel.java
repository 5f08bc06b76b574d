/*
 * Chart bar data in which both counts and amounts are floats, so they come back as floating-point
 * values, not integers.
 */
package com.lorbera.user.model;

/**
 * 统计柱状图的一根：月份、收入（分）和订单数。
 */
public class StatisModel {

    private String month;
    private float income;
    private float numbers;

    public String getMonth() {
        return month;
    }

    public float getIncome() {
        return income;
    }

    public float getNumbers() {
        return numbers;
    }
}
