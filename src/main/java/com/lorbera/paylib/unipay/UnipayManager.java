package com.lorbera.paylib.unipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.lorbera.paylib.OnPayListener;

/**
 * UnionPay (银联) payment. The UnionPay SDK is not part of this build, so no UnionPay payment can
 * be started: every attempt is reported to the listener as not paid.
 */
public class UnipayManager {
    private static final String MSG_UNAVAILABLE = "银联支付暂不可用，请选择其他支付方式";

    public static void pay(Activity activity, String orderNo, double price, Handler handler, final OnPayListener listener) {
        // Reported later on the handler's thread, as a real SDK result would be.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFail(MSG_UNAVAILABLE);
                }
            }
        });
    }

    /**
     * Forwarded from the pay screens' onActivityResult. No UnionPay screen is ever started here,
     * so no result belongs to this class and nothing is reported.
     */
    public static void activityResult(int requestCode, int resultCode, Intent data) {
    }
}
