/*
 * Starts a WeChat payment for an order in one of two ways, each first asking the server through
 * ApiPay and showing a loading dialog that both callbacks close before doing anything else. pay
 * receives signed app-payment fields and hands them to WXPayInstance, which sends the request to
 * WeChat and later reports the result to the listener. huiPay receives mini program data as a JSON
 * string, parses it into a map and launches that mini program with the pre-order id attached.
 * Failures from the server reach the listener's onFail with the server message.
 */
package com.lorbera.paylib.wx;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.R;
import com.lorbera.paylib.model.WxHfPayModel;
import com.lorbera.paylib.model.WxPayModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WXManager {
    /**
     * WXPayInstance registers its receiver for exactly these two actions, so the result of a pay
     * call only reaches the listener when one of them is broadcast; on failure the "msg" string
     * extra becomes the onFail text.
     */
    public static final String RECEIVER_WXPAY_SUCCESS = WXManager.class.getName() + "RECEIVER_WXPAY_SUCCESS";
    public static final String RECEIVER_WXPAY_FAIL = WXManager.class.getName() + "RECEIVER_WXPAY_FAIL";

    /**
     * mHandler is not used here; it is only passed on to WXPayInstance.
     */
    public static void pay(final Activity mContext, String orderId, int payType, final Handler mHandler, final OnPayListener mOnPayListener) {
        final DialogUtil mDialog = new DialogUtil(mContext);
        mDialog.showLoadingDialog();
        ApiPay.getWeixinPayForPatriarch(mContext, orderId, payType, new ApiBase.ResponseModel<WxPayModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mOnPayListener.onFail(msg);
            }

            @Override
            public void onSuccess(WxPayModel data) {
                mDialog.closeDialog();
                // Constructing the instance is enough: its constructor registers the result
                // receiver and sends the request, so no reference needs to be kept.
                new WXPayInstance(mContext, data.getAppId(), data.getPartnerId(),
                        data.getPrepayId(), data.getNonceStr(), data.getTimeStamp(), data.getSign(),
                        mHandler, mOnPayListener);
            }
        });
    }

    /**
     * On success this opens the mini program and never calls the listener. Only a failed server
     * request or missing mini program data is reported through it.
     */
    public static void huiPay(final Activity mContext, String orderId, int payType, final OnPayListener mOnPayListener) {
        final DialogUtil mDialog = new DialogUtil(mContext);
        mDialog.showLoadingDialog();
        ApiPay.getHfWeixinPayForPatriarch(mContext, orderId, payType, new ApiBase.ResponseModel<WxHfPayModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mOnPayListener.onFail(msg);
            }

            @Override
            public void onSuccess(WxHfPayModel data) {
                mDialog.closeDialog();
                Gson mGson = new Gson();
                // Starting from an empty map means a missing or empty miniapp_data falls into the
                // failure branch below instead of being parsed.
                Map<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(data.getMiniapp_data())) {
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    map = mGson.fromJson(data.getMiniapp_data(), type);
                }
                // gh_id must be non-empty, while path only has to be present, so an empty path
                // still launches the mini program.
                if (TextUtils.isEmpty(map.get("gh_id")) || map.get("path") == null) {
                    mOnPayListener.onFail("获取支付信息失败");
                    return;
                }
                //通过WXAPIFactory工厂，获取IWXAPI的实例
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                //判断是否安装了微信
                if (!(api.isWXAppInstalled())) {
                    // Without WeChat installed only a toast is shown; the listener is not called.
                    ToastUtils.s(mContext, mContext.getString(R.string.pay_wx_uninstalled));
                } else {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = map.get("gh_id");
                    // The pre-order id is appended as query parameters, e.g. path "pages/pay" and
                    // id 123 give "pages/pay?p=123&s=app".
                    req.path = map.get("path") + "?p=" + data.getPre_order_id() + "&s=app";
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }
            }
        });
    }
}
