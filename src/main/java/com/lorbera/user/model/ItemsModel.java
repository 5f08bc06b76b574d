/*
 * Holds one row of a catering-order refund: the refund, order and item ids it links, the refunded
 * amount split into cash, balance and score, meal information, and running totals. It is a plain
 * getter/setter holder. No method derives one field from another, so totals such as refundAmount
 * stay consistent with the parts only if whoever sets them keeps them so.
 */
package com.lorbera.user.model;

public class ItemsModel {
    private long cateringOrderRefundId;
    private long cateringOrderIdX;
    /**
     * The three refund parts are whole-number longs with no unit fixed here. They default to 0,
     * and this class does not sum them into refundAmount.
     */
    private long refundCashAmount;  //退款现金
    private long refundBalanceAmount;  //退款余额
    private long refundScoreAmount;  //退款
    private long cateringOrderRefundItemId;  //项目id
    private long cateringOrderItemId;
    /**
     * Unlike the long fields, this is a boxed Integer, so it is null until set rather than 0.
     * Unboxing it without a check would throw.
     */
    private Integer mealType; //餐次类型
    private String mealTypeName;  //餐次
    private String dineTime;  //时间
    private long refundAmount; //累计退款

    public long getCateringOrderRefundId() {
        return cateringOrderRefundId;
    }

    public void setCateringOrderRefundId(long cateringOrderRefundId) {
        this.cateringOrderRefundId = cateringOrderRefundId;
    }

    public long getCateringOrderIdX() {
        return cateringOrderIdX;
    }

    public void setCateringOrderIdX(long cateringOrderIdX) {
        this.cateringOrderIdX = cateringOrderIdX;
    }

    public long getRefundCashAmount() {
        return refundCashAmount;
    }

    public void setRefundCashAmount(long refundCashAmount) {
        this.refundCashAmount = refundCashAmount;
    }

    public long getRefundBalanceAmount() {
        return refundBalanceAmount;
    }

    public void setRefundBalanceAmount(long refundBalanceAmount) {
        this.refundBalanceAmount = refundBalanceAmount;
    }

    public long getRefundScoreAmount() {
        return refundScoreAmount;
    }

    public void setRefundScoreAmount(long refundScoreAmount) {
        this.refundScoreAmount = refundScoreAmount;
    }

    public long getCateringOrderRefundItemId() {
        return cateringOrderRefundItemId;
    }

    public void setCateringOrderRefundItemId(long cateringOrderRefundItemId) {
        this.cateringOrderRefundItemId = cateringOrderRefundItemId;
    }

    public long getCateringOrderItemId() {
        return cateringOrderItemId;
    }

    public void setCateringOrderItemId(long cateringOrderItemId) {
        this.cateringOrderItemId = cateringOrderItemId;
    }

    public Integer getMealType() {
        return mealType;
    }

    public void setMealType(Integer mealType) {
        this.mealType = mealType;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public void setMealTypeName(String mealTypeName) {
        this.mealTypeName = mealTypeName;
    }

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public long getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(long refundAmount) {
        this.refundAmount = refundAmount;
    }

    /**
     * refundCount is declared at the end of the class but, like the other long fields, starts at
     * 0.
     */
    public long getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(long refundCount) {
        this.refundCount = refundCount;
    }

    private long refundCount;
}
