/*
 * Carries one dining-record row: order and order-item ids, customer, organisation, diner and
 * diner-role ids with their display names, assigning-plan and payment-plan ids, package and
 * package-range ids, meal type, dine and refund-request times, place id, and order and refund
 * status. The class holds values only. Every getter returns the stored field unchanged, and no
 * method validates, derives or links fields. It implements neither Parcelable nor Serializable, so
 * it cannot be put into a Bundle as it stands.
 */
package com.lorbera.user.model;

public class DineListModel {
    /**
     * All id fields are primitive longs that start at 0, so a getter returning 0 cannot tell an
     * unset id from an id of zero.
     */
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

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /**
     * Name and path strings stay null until their setter is called, so callers must handle null
     * before displaying them.
     */
    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getOrgNamePath() {
        return orgNamePath;
    }

    public void setOrgNamePath(String orgNamePath) {
        this.orgNamePath = orgNamePath;
    }

    public long getDinerId() {
        return dinerId;
    }

    public void setDinerId(long dinerId) {
        this.dinerId = dinerId;
    }

    public String getDinerName() {
        return dinerName;
    }

    public void setDinerName(String dinerName) {
        this.dinerName = dinerName;
    }

    public long getDinerRoleId() {
        return dinerRoleId;
    }

    public void setDinerRoleId(long dinerRoleId) {
        this.dinerRoleId = dinerRoleId;
    }

    public String getDinerRoleName() {
        return dinerRoleName;
    }

    public void setDinerRoleName(String dinerRoleName) {
        this.dinerRoleName = dinerRoleName;
    }

    public long getAssigningPlanId() {
        return assigningPlanId;
    }

    public void setAssigningPlanId(long assigningPlanId) {
        this.assigningPlanId = assigningPlanId;
    }

    public String getAssigningPlanName() {
        return assigningPlanName;
    }

    public void setAssigningPlanName(String assigningPlanName) {
        this.assigningPlanName = assigningPlanName;
    }

    public long getAssigningPaymentPlanId() {
        return assigningPaymentPlanId;
    }

    public void setAssigningPaymentPlanId(long assigningPaymentPlanId) {
        this.assigningPaymentPlanId = assigningPaymentPlanId;
    }

    public long getSetmealId() {
        return setmealId;
    }

    public void setSetmealId(long setmealId) {
        this.setmealId = setmealId;
    }

    public long getSetmealApplyRangeId() {
        return setmealApplyRangeId;
    }

    public void setSetmealApplyRangeId(long setmealApplyRangeId) {
        this.setmealApplyRangeId = setmealApplyRangeId;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    /**
     * mealType, mealTypeName and mealTypeConfig are set independently. Setting the number does not
     * update the name, and neither affects the config value.
     */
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

    /**
     * dineTime and applyRefundTime are kept as the strings given. Nothing here parses them or
     * checks their format.
     */
    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public String getApplyRefundTime() {
        return applyRefundTime;
    }

    public void setApplyRefundTime(String applyRefundTime) {
        this.applyRefundTime = applyRefundTime;
    }

    public int getMealTypeConfig() {
        return mealTypeConfig;
    }

    public void setMealTypeConfig(int mealTypeConfig) {
        this.mealTypeConfig = mealTypeConfig;
    }

    public long getDiningPlaceId() {
        return diningPlaceId;
    }

    public void setDiningPlaceId(long diningPlaceId) {
        this.diningPlaceId = diningPlaceId;
    }


    /**
     * Every field starts at its Java default (0 for numbers, null for strings) and changes only
     * through its own setter.
     */
    private long cateringOrderId;
    private long cateringOrderItemId;
    private long customerId;
    private String customerName;
    private long orgId;
    private String orgNamePath;
    private long dinerId;
    private String dinerName;
    private long dinerRoleId;
    private String dinerRoleName;
    private long assigningPlanId;
    private String assigningPlanName;
    private long assigningPaymentPlanId;
    private long setmealId;
    private long setmealApplyRangeId;
    private String setmealName;
    private int mealType;
    private String mealTypeName;
    private String dineTime;
    private String applyRefundTime;
    private int mealTypeConfig;
    private long diningPlaceId;
    /**
     * status and refundStatus are separate ints with no link between them.
     */
    private int status;
    private int refundStatus;//退款状态

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    /**
     * Setting refundStatus does not update refundStatusStr. A caller that changes one must set the
     * other itself to keep them in step.
     */
    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundStatusStr() {
        return refundStatusStr;
    }

    public void setRefundStatusStr(String refundStatusStr) {
        this.refundStatusStr = refundStatusStr;
    }

    /**
     * Declaring this field after the accessors that use it is legal in Java, because member order
     * does not affect field access.
     */
    private String refundStatusStr;//退款状态文字
}
