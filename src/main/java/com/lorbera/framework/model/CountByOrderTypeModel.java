package com.lorbera.framework.model;

/**
 * 按订单类型统计的未支付订单数。No caller reads its fields.
 */
public class CountByOrderTypeModel {
}
