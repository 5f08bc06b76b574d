/*
 * Holds only the customer's refund type, kept as a string rather than a number.
 */
package com.lorbera.user.model;

public class CustomerModel {

    private String refundType;//退款方式，"2" 时请假/退款确认框显示提示

    public String getRefundType() {
        return refundType;
    }
}
