/*
 * Row model for a withdraw record list, exposed through the adapter library's multi-item
 * interface. A row is either a month header, built from item type, balance total and month, or an
 * entry, built from item type and a list model. The fields that belong to the other kind of row
 * stay at 0 or null.
 */
package com.lorbera.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;

public class WithdrawRecordModel implements MultiItemEntity {

    private int itemType;
    private int balanceTotal;
    private String month;
    private BalanceWithdrawVOListModel listModel;

    /**
     * The multi-item adapter reads this value to choose the row's view type.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getBalanceTotal() {
        return balanceTotal;
    }

    public void setBalanceTotal(int balanceTotal) {
        this.balanceTotal = balanceTotal;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public BalanceWithdrawVOListModel getListModel() {
        return listModel;
    }

    public void setListModel(BalanceWithdrawVOListModel listModel) {
        this.listModel = listModel;
    }

    public WithdrawRecordModel(int itemType, int balanceTotal, String month) {
        this.itemType = itemType;
        this.balanceTotal = balanceTotal;
        this.month = month;
    }

    public WithdrawRecordModel(int itemType, BalanceWithdrawVOListModel listModel) {
        this.itemType = itemType;
        this.listModel = listModel;
    }
}
