package com.lorbera.user.model;

/**
 * ApiDeposit.checkDeposit（/pushWindow）的返回；没有代码读它的字段。
 */
public class DepositModel {
}
