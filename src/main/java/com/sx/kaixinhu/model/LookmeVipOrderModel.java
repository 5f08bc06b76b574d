package com.sx.kaixinhu.model;

/**
 * ApiVip.placeOrder / placeOrderSpecial 的返回；没有代码读它的字段。
 */
public class LookmeVipOrderModel {
}
