package com.sx.kaixinhu.model;

/**
 * 看护 VIP 套餐类型（ApiVip.getCameraVipTypeList）。
 */
public class CameraVipTypeModel {

    private String nameInfo;//套餐名称
    private String concessionCopy;//优惠文案，可为空

    public String getNameInfo() {
        return nameInfo;
    }

    public String getConcessionCopy() {
        return concessionCopy;
    }
}
