/*
 * Groups CanRefundListItemsModel entries under one dineTime; items is null until set, so callers
 * must check it before iterating.
 */
package com.lorbera.user.model;

import java.util.List;

public class CanRefundListModel {

    private String dineTime;
    private List<CanRefundListItemsModel> items;

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public List<CanRefundListItemsModel> getItems() {
        return items;
    }

    public void setItems(List<CanRefundListItemsModel> items) {
        this.items = items;
    }
}
