package com.sx.kaixinhu.model;

/**
 * 看护计费规则（ApiLookme.getChargeRule）。
 */
public class LookmeChargeRule {

    private boolean primaryAccount;//主账号不显示优惠套餐
    private String android_over_content;//免费额度用完时的提示

    public boolean isPrimaryAccount() {
        return primaryAccount;
    }

    public String getAndroid_over_content() {
        return android_over_content;
    }
}
