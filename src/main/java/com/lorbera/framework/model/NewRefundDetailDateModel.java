/*
 * Groups refund detail items under one dine-time string. The only constructor takes both values,
 * so callers must supply the date and its item list together, and the list is stored as passed,
 * not copied.
 */
package com.lorbera.framework.model;

import java.util.List;

public class NewRefundDetailDateModel {
    private String dineTime;
    private List<NewRefundDetailItemModel> items;

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public List<NewRefundDetailItemModel> getItems() {
        return items;
    }

    public void setItems(List<NewRefundDetailItemModel> items) {
        this.items = items;
    }

    public NewRefundDetailDateModel(String dineTime,List<NewRefundDetailItemModel> items) {
        this.dineTime = dineTime;
        this.items = items;
    }
}
