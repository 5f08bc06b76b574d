package com.lorbera.paylib.model;

/**
 * Response of the UnionPay order request (ApiPay.getBankPayForApp); no caller reads a field of it.
 */
public class PayModel {
}
