/*
 * Mutable bean carrying the Alipay merchant settings. The four-argument constructor fills every
 * field at once, while the empty constructor leaves them all null for the setters to fill.
 */
package com.lorbera.paylib.model;

/**
 * Alipay merchant data supplied by the app through PayLibManager.PayLibListener.
 */
public class ZhiFuBaoData {
    private String partner;
    private String seller;
    /**
     * A Base64 PKCS#8 private key, the form that SignUtils.sign decodes; a malformed value makes
     * that signing return null.
     */
    private String rsaPrivate;
    private String notifyUrl;

    public ZhiFuBaoData() {
    }

    public ZhiFuBaoData(String partner, String seller, String rsaPrivate, String notifyUrl) {
        this.partner = partner;
        this.seller = seller;
        this.rsaPrivate = rsaPrivate;
        this.notifyUrl = notifyUrl;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getRsaPrivate() {
        return rsaPrivate;
    }

    public void setRsaPrivate(String rsaPrivate) {
        this.rsaPrivate = rsaPrivate;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
