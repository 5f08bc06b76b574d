package com.lorbera.framework.model;

/**
 * 退款审批 (head_deal_apply) 的返回。Callers only need the success.
 */
public class RefundReviewModel {
}
