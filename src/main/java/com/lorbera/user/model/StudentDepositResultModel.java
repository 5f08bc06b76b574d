package com.lorbera.user.model;

/**
 * 关联学生后的押金类型数据（ApiDeposit.listDepositType）；没有代码读它的字段。
 */
public class StudentDepositResultModel {
}
