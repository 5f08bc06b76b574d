/*
 * Plain holder for one balance consumption record: an order code, a pay date and a description
 * kept as strings, and the previous balance as an int. It has no logic; every field stays null or
 * 0 until a setter or a deserializer fills it.
 */
package com.lorbera.framework.model;

public class OrderConsumeBalanceVOListModel {

    private String balanceOrderCode;
    private String balancePayDate;
    private String introduce;
    private int oldBalance;

    public String getBalanceOrderCode() {
        return balanceOrderCode;
    }

    public void setBalanceOrderCode(String balanceOrderCode) {
        this.balanceOrderCode = balanceOrderCode;
    }

    public String getBalancePayDate() {
        return balancePayDate;
    }

    public void setBalancePayDate(String balancePayDate) {
        this.balancePayDate = balancePayDate;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getOldBalance() {
        return oldBalance;
    }

    public void setOldBalance(int oldBalance) {
        this.oldBalance = oldBalance;
    }
}
