package com.lorbera.paylib;

/**
 * Result of an Alipay authorization (ZfbManager.getAuthInfo).
 */
public interface OnAuthListener {
    void onSuccess(String authCode);

    void onFail(String msg);
}
