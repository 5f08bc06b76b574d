/*
 * One cell of a month picker, holding the month text and a highlight flag.
 */
package com.lorbera.user.model;

/**
 * 月份选择框的一格。本地生成时 month 是 "1"–"12"；服务端 getMonth 返回的是 "yyyy-MM"。
 * select 表示该月有数据（显示深色）。
 */
public class MonthModel {

    private String month;
    private boolean select;

    /**
     * Leaves select false, so the cell starts unhighlighted until setSelect is called.
     */
    public MonthModel(String month) {
        this.month = month;
    }

    public MonthModel(String month, boolean select) {
        this.month = month;
        this.select = select;
    }

    public String getMonth() {
        return month;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
