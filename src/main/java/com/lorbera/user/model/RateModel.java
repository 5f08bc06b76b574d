package com.lorbera.user.model;

/**
 * 订单评价消息（ApiDeposit.getRateList）；没有代码读它的字段。
 */
public class RateModel {
}
