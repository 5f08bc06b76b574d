/*
 * Plain holder for a catering refund setting: a configuration id and a refund mode code, with
 * getters and setters but no check that the code is 1 or 2.
 */
package com.lorbera.framework.model;

public class CateringRefundConfigurationModel {

    /**
     * 餐饮小程序配置id
     */
    private long ckId;

    /**
     * 是否退款：1-不退款，直接扣掉余额  2--生成退款订单并进入审核状态
     */
    private int isOderInfoRefund;


    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public int getIsOderInfoRefund() {
        return isOderInfoRefund;
    }

    public void setIsOderInfoRefund(int isOderInfoRefund) {
        this.isOderInfoRefund = isOderInfoRefund;
    }
}
