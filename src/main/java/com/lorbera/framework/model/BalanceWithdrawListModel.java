/*
 * Groups withdrawal records for one month: a month label, an int total and a list of
 * BalanceWithdrawVOListModel entries, exposed through plain accessors with no computation, so
 * nothing here derives the total from the list.
 */
package com.lorbera.framework.model;

import java.util.List;

public class BalanceWithdrawListModel {
    // 金额合计
    private int balanceTotal;
    // 详情列表
    private List<BalanceWithdrawVOListModel> balanceWithdrawVOList;
    // 月份
    private String month;

    public int getBalanceTotal() {
        return balanceTotal;
    }

    public void setBalanceTotal(int balanceTotal) {
        this.balanceTotal = balanceTotal;
    }

    public List<BalanceWithdrawVOListModel> getBalanceWithdrawVOList() {
        return balanceWithdrawVOList;
    }

    public void setBalanceWithdrawVOList(List<BalanceWithdrawVOListModel> balanceWithdrawVOList) {
        this.balanceWithdrawVOList = balanceWithdrawVOList;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
