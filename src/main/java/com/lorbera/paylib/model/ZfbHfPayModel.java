package com.lorbera.paylib.model;

/**
 * 汇聚 Alipay / payment-code order: the URL to open or to show as a QR code.
 */
public class ZfbHfPayModel {
    private String jump_url;

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
