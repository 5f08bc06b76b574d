package com.lorbera.paylib;

import android.app.Application;

import com.lorbera.paylib.model.ZhiFuBaoData;

/**
 * Holds the app's pay listener, which supplies the merchant data of the pay library.
 */
public class PayLibManager {
    private static PayLibListener payListener;

    public static void init(Application application, PayLibListener listener) {
        payListener = listener;
    }

    public static PayLibListener getPayListener() {
        return payListener;
    }

    public interface PayLibListener {
        /**
         * Alipay merchant data (partner, seller, RSA private key, notify url) used to build and sign
         * order strings locally.
         */
        ZhiFuBaoData initZhiFuBaoPay();
    }
}
