package com.lorbera.user.model;

/**
 * 押金预支付单（/pay/deposit、/pay/supply）的返回；没有代码读它的字段。
 */
public class DepositOrderModel {
}
