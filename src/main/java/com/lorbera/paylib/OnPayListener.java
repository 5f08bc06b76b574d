package com.lorbera.paylib;

/**
 * Result of a payment started through ZfbManager, WXManager, AbcPay or UnipayManager.
 */
public interface OnPayListener {
    /**
     * The provider reported the payment as made (the order still has to be confirmed by the server).
     */
    void onSuccess();

    /**
     * Failed, cancelled or not started; the text may be null.
     */
    void onFail(String errorMsg);

    /**
     * The provider is still confirming the payment (Alipay status 8000).
     */
    void onConfirmedIn();
}
