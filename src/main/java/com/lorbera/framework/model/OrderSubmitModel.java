/*
 * Plain bean carrying the state of a submitted catering order: order and ck ids, usable score and
 * balance, the total and the actual amount split into cash, balance and score, numeric codes for
 * pay system, pay type, order type, payment, status and refund status, two remarks and a buy end
 * time. It does no checks. Setters accept any value, and nothing here keeps actualTotalAmount
 * equal to the sum of its cash, balance and score parts.
 */
package com.lorbera.framework.model;

public class OrderSubmitModel {

    /**
     * Ids are longs while all the amounts below are ints, so any amount is limited to
     * Integer.MAX_VALUE.
     */
    private long cateringOrderId;
    private long ckId;
    private int usableScoreAmount;
    private int usableBalanceAmount;
    private int totalAmount;
    /**
     * actualTotalAmount and the three actual parts are separate fields; a caller that changes one
     * part must update the total itself.
     */
    private int actualTotalAmount;
    private int actualCashAmount;
    private int actualBalanceAmount;
    private int actualScoreAmount;
    private int paySysType;
    private int payType;
    private int orderType;
    /**
     * Stored as an int code, not a boolean, so it can hold values other than 0 and 1.
     */
    private int isPayed;
    private int status;
    private int refundStatus;
    private String ckRemark;
    private String userRemark;
    /**
     * Kept as the raw string; it is not parsed or compared to any time here.
     */
    private String buyEndTime;

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public void setCateringOrderId(long cateringOrderId) {
        this.cateringOrderId = cateringOrderId;
    }

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public int getUsableScoreAmount() {
        return usableScoreAmount;
    }

    public void setUsableScoreAmount(int usableScoreAmount) {
        this.usableScoreAmount = usableScoreAmount;
    }

    public int getUsableBalanceAmount() {
        return usableBalanceAmount;
    }

    public void setUsableBalanceAmount(int usableBalanceAmount) {
        this.usableBalanceAmount = usableBalanceAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getActualTotalAmount() {
        return actualTotalAmount;
    }

    public void setActualTotalAmount(int actualTotalAmount) {
        this.actualTotalAmount = actualTotalAmount;
    }

    public int getActualCashAmount() {
        return actualCashAmount;
    }

    public void setActualCashAmount(int actualCashAmount) {
        this.actualCashAmount = actualCashAmount;
    }

    public int getActualBalanceAmount() {
        return actualBalanceAmount;
    }

    public void setActualBalanceAmount(int actualBalanceAmount) {
        this.actualBalanceAmount = actualBalanceAmount;
    }

    public int getActualScoreAmount() {
        return actualScoreAmount;
    }

    public void setActualScoreAmount(int actualScoreAmount) {
        this.actualScoreAmount = actualScoreAmount;
    }

    public int getPaySysType() {
        return paySysType;
    }

    public void setPaySysType(int paySysType) {
        this.paySysType = paySysType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getIsPayed() {
        return isPayed;
    }

    public void setIsPayed(int isPayed) {
        this.isPayed = isPayed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getCkRemark() {
        return ckRemark;
    }

    public void setCkRemark(String ckRemark) {
        this.ckRemark = ckRemark;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getBuyEndTime() {
        return buyEndTime;
    }

    public void setBuyEndTime(String buyEndTime) {
        this.buyEndTime = buyEndTime;
    }
}
