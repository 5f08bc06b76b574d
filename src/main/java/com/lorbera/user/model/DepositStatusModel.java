package com.lorbera.user.model;

/**
 * ApiDeposit.getDepositStatus 的返回；没有代码读它的字段。
 */
public class DepositStatusModel {
}
