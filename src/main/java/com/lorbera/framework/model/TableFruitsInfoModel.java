/*
 * Plain holder for a fruits offer's display texts, ids, delivery window, pay types and hour
 * limits, read and written only through getters and setters. Unlike the Parcelable models
 * alongside it, it has no Parcel code, so there is no field order to keep in step. Every field has
 * exactly one getter and one setter, with no validation or derived values.
 */
package com.lorbera.framework.model;

public class TableFruitsInfoModel {

    private String iconText;
    private String topMarketingText;
    /**
     * A long with no unit fixed here. Like ckId and id, it defaults to 0 when never set.
     */
    private long payPriceAward;
    private String images;
    private long ckId;
    /**
     * An int whose allowed values this class does not define. It is 0 by default.
     */
    private int isBuy;
    private long id;
    /**
     * Delivery times are kept as raw strings. Nothing here parses them or checks that the start
     * precedes the end.
     */
    private String deliveryEndTime;
    private String feature;
    private String introduce;
    private String deliveryStartTime;
    private String payTypes;
    /**
     * Hour counts default to 0 when absent, and nothing here rejects negative values.
     */
    private int payTimeHour;
    private int refundTimeHour;
    private String title;
    private String sucessText;
    /**
     * Like the other String fields, it is null until set.
     */
    private String wxMaAppId;

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public String getTopMarketingText() {
        return topMarketingText;
    }

    public void setTopMarketingText(String topMarketingText) {
        this.topMarketingText = topMarketingText;
    }

    public long getPayPriceAward() {
        return payPriceAward;
    }

    public void setPayPriceAward(long payPriceAward) {
        this.payPriceAward = payPriceAward;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public String getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(String payTypes) {
        this.payTypes = payTypes;
    }

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public String getDeliveryEndTime() {
        return deliveryEndTime;
    }

    public void setDeliveryEndTime(String deliveryEndTime) {
        this.deliveryEndTime = deliveryEndTime;
    }

    public String getDeliveryStartTime() {
        return deliveryStartTime;
    }

    public void setDeliveryStartTime(String deliveryStartTime) {
        this.deliveryStartTime = deliveryStartTime;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getPayTimeHour() {
        return payTimeHour;
    }

    public void setPayTimeHour(int payTimeHour) {
        this.payTimeHour = payTimeHour;
    }

    public int getRefundTimeHour() {
        return refundTimeHour;
    }

    public void setRefundTimeHour(int refundTimeHour) {
        this.refundTimeHour = refundTimeHour;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSucessText() {
        return sucessText;
    }

    public void setSucessText(String sucessText) {
        this.sucessText = sucessText;
    }

    public String getWxMaAppId() {
        return wxMaAppId;
    }

    public void setWxMaAppId(String wxMaAppId) {
        this.wxMaAppId = wxMaAppId;
    }

}
