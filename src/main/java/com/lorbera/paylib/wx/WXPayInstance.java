/*
 * Carries one WeChat app payment from request to result. The constructor first registers a
 * broadcast receiver for WXManager's success and fail actions, then fills a PayReq from the
 * server-signed fields, registers the app id and sends the request, so it is already listening
 * when WeChat is invoked. The result comes back as a broadcast, which the receiver forwards to the
 * listener before unregistering itself.
 */
package com.lorbera.paylib.wx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.lorbera.paylib.OnPayListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayInstance {
    public IWXAPI msgApi;
    public PayReq req;
    private Handler mHandler;
    Activity mContext;
    private OnPayListener mOnPayListener;

    public WXPayInstance(Activity context, String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, Handler mHandler, OnPayListener payListener) {
        this.mContext = context;
        this.mHandler = mHandler;
        this.mOnPayListener = payListener;

        IntentFilter intent = new IntentFilter();
        intent.addAction(WXManager.RECEIVER_WXPAY_SUCCESS);
        intent.addAction(WXManager.RECEIVER_WXPAY_FAIL);
        // The overload taking RECEIVER_NOT_EXPORTED exists from API 33; the flag limits delivery
        // to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intent);
        }

        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        msgApi.registerApp(appId);

        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        // App payments through the WeChat SDK use this fixed package value; the other fields must
        // match what the server signed.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;

        sendPayReq(appId);
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The message is read for every action but only used on failure; actions other than
            // the two registered ones do nothing.
            String msg = intent.getStringExtra("msg");
            if (action.equals(WXManager.RECEIVER_WXPAY_SUCCESS)) {
                if (mOnPayListener != null) {
                    mOnPayListener.onSuccess();
                    mContext.unregisterReceiver(receiver);
                }
            } else if (action.equals(WXManager.RECEIVER_WXPAY_FAIL)) {
                if (mOnPayListener != null) {
                    mOnPayListener.onFail(msg);
                    mContext.unregisterReceiver(receiver);
                }
            }
        }
    };

    /**
     * Registers the app id again right before sending, even though the constructor has just done
     * so.
     */
    private void sendPayReq(final String appId) {
        // 将该app注册到微信
        msgApi.registerApp(appId);
        msgApi.sendReq(req);
    }
}
