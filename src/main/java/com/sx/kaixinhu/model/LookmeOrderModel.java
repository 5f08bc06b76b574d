package com.sx.kaixinhu.model;

/**
 * 一次观看的计费：观看分钟数和应付金额。
 */
public class LookmeOrderModel {

    private int viewTime;
    private String price;

    public int getViewTime() {
        return viewTime;
    }

    public String getPrice() {
        return price;
    }
}
