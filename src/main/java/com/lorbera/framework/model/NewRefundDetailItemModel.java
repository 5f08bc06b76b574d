/*
 * Describes one refund line of a catering order: ids linking it to its refund header, order and
 * order item, the meal type and dine time, the refunded total and its cash, balance and score
 * parts, a portion count, and two UI flags.
 */
package com.lorbera.framework.model;

public class NewRefundDetailItemModel {

    /*退款单子项id*/
    private long cateringOrderRefundItemId;

    /*退款单头id*/
    private long cateringOrderRefundId;

    /*订单id*/
    private long cateringOrderId;

    /*订单详情*/
    private long cateringOrderItemId;

    /*餐类型*/
    private int mealType;

    /*餐类型名*/
    private String mealTypeName;

    /*用餐时间*/
    private String dineTime;

    /*总金额*/
    private long refundAmount;

    /*回退现金(分)*/
    private long refundCashAmount;

    /*回退宴付宝(分)*/
    private long refundBalanceAmount;

    /*回退积分(积分)*/
    private long refundScoreAmount;

    /*退款份数*/
    private int refundCount;

    /*选择框*/
    private boolean isSelect;

    /**
     * Unlike isSelect, this flag starts true, because the only constructor sets it; an instance
     * stays marked not selectable until a caller calls setNotSelectable(false).
     */
    private boolean notSelectable;

    public long getCateringOrderRefundItemId() {
        return cateringOrderRefundItemId;
    }

    public void setCateringOrderRefundItemId(long cateringOrderRefundItemId) {
        this.cateringOrderRefundItemId = cateringOrderRefundItemId;
    }

    public long getCateringOrderRefundId() {
        return cateringOrderRefundId;
    }

    public void setCateringOrderRefundId(long cateringOrderRefundId) {
        this.cateringOrderRefundId = cateringOrderRefundId;
    }

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public void setCateringOrderId(long cateringOrderId) {
        this.cateringOrderId = cateringOrderId;
    }

    public long getCateringOrderItemId() {
        return cateringOrderItemId;
    }

    public void setCateringOrderItemId(long cateringOrderItemId) {
        this.cateringOrderItemId = cateringOrderItemId;
    }

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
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

    public int getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    /**
     * The boolean property is named select in the bean sense, so the getter is isSelect and the
     * setter is setSelect; the field itself starts false.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isNotSelectable() {
        return notSelectable;
    }

    public void setNotSelectable(boolean notSelectable) {
        this.notSelectable = notSelectable;
    }

    /**
     * Sets only meal type, its name and dine time. All ids, amounts and refundCount stay 0,
     * isSelect stays false, and notSelectable is forced to true. Any caller that needs a
     * selectable line with real amounts must fill it through the setters afterwards.
     */
    public NewRefundDetailItemModel(int mealType, String mealTypeName, String dineTime) {
        this.mealType = mealType;
        this.mealTypeName = mealTypeName;
        this.dineTime = dineTime;
        this.notSelectable = true;
    }
}
