package com.lorbera.framework.model;

/**
 * 请假配置 / 套餐订单请假的返回。No caller reads its fields.
 */
public class LeaveCongfigModel {
}
