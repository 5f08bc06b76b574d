package com.lorbera.paylib.model;

/**
 * 汇聚 WeChat pay: mini program data (JSON text with "gh_id" and "path") and the pre-order id.
 */
public class WxHfPayModel {
    private String miniapp_data;
    private String pre_order_id;

    public String getMiniapp_data() {
        return miniapp_data;
    }

    public void setMiniapp_data(String miniapp_data) {
        this.miniapp_data = miniapp_data;
    }

    public String getPre_order_id() {
        return pre_order_id;
    }

    public void setPre_order_id(String pre_order_id) {
        this.pre_order_id = pre_order_id;
    }
}
