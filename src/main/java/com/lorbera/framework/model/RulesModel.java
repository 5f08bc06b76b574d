/*
 * Holds the ordering rules: the allowed pay types as one comma-separated string, an int score-pay
 * flag and a mini program id.
 */
package com.lorbera.framework.model;

/**
 * 订餐规则 (getCateringRules)。
 */
public class RulesModel {
    private String payTypes; // 可用支付方式，逗号分隔
    private int useScorePay;
    private String wxMaAppId; // 小程序原始id

    public String getPayTypes() {
        return payTypes;
    }

    public int getUseScorePay() {
        return useScorePay;
    }

    public String getWxMaAppId() {
        return wxMaAppId;
    }
}
