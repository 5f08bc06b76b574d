/*
 * Drives Alipay from the app. pay fetches an order string from the server and runs the SDK payment
 * on a worker thread, while huiPay opens a server-supplied redirect URL. getOrderInfo and sign
 * build and sign an order string locally from the merchant data returned by PayLibManager's
 * listener. getAuthInfo runs SDK authorization only when an app can handle the alipays scheme.
 * Results from worker threads are posted back through the caller's Handler before any listener is
 * called.
 */
package com.lorbera.paylib.ali;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnAuthListener;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.PayLibManager;
import com.lorbera.paylib.model.AuthResult;
import com.lorbera.paylib.model.ZfbHfPayModel;
import com.lorbera.paylib.model.ZhiFuBaoData;

import java.util.Map;

/**
 * Alipay entry points for SDK payment, redirect payment, order-string building, signing and
 * authorization. Each pay call keeps its own order string and worker runnable.
 */
public class ZfbManager {

    /**
     * 支付宝支付
     *
     * @param mContext     上下文
     * @param orderId      订单id
     * @param type
     * @param mHandler
     * @param mOnPayListener 支付回调监听
     */
    public static void pay(Activity mContext, String orderId, int type, Handler mHandler, OnPayListener mOnPayListener) {
        // A one-element array lets the runnable, built before the request, read the order string
        // that onSuccess stores later; it is filled before the thread starts.
        final String[] callInfo = new String[1];
        final Runnable callRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                // payV2 blocks until the Alipay flow ends, so it runs on the new thread; the true
                // flag asks the SDK to show its loading indicator.
                final Map<String, String> result = alipay.payV2(callInfo[0], true);
                // Posting to mHandler moves result handling to that Handler's thread, so listener
                // callbacks run there and not on the worker.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        // Only status 9000 calls onSuccess and only 8000 calls onConfirmedIn; any
                        // other status, including null, sends the memo text to onFail.
                        String resultStatus = payResult.getResultStatus();
                        String msg = payResult.getMemo();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            if (mOnPayListener != null) {
                                mOnPayListener.onSuccess();
                            }
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            //确认中
                            mOnPayListener.onConfirmedIn();
                        }else {
                            mOnPayListener.onFail(msg);
                        }
                    }
                });
            }
        };
        ApiPay.getAliPayForPatriarch(mContext, orderId, type, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String info) {
                callInfo[0] = info;
                // Each successful response starts its own thread running the runnable above.
                new Thread(callRunnable).start();
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failed order request reports the server message and never starts the SDK.
                mOnPayListener.onFail(msg);
            }
        });
    }

    /**
     * 支付宝支付，打开返回的跳转链接
     * @param mContext
     * @param orderId
     * @param type
     * @param mOnPayListener
     */
    public static void huiPay(Activity mContext, String orderId, int type, OnPayListener mOnPayListener) {
        ApiPay.getHfAliPayForPatriarch(mContext, orderId, type, new ApiBase.ResponseModel<ZfbHfPayModel>() {
            @Override
            public void onSuccess(ZfbHfPayModel model) {
                // On success only the jump URL is opened; mOnPayListener hears only of request
                // failures.
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(model.getJump_url()));
                mContext.startActivity(intent);

            }

            @Override
            public void onFailure(String code, String msg) {
                mOnPayListener.onFail(msg);
            }
        });
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    public static String getOrderInfo(String subject, String body, String tradeno,String price) {
        // The merchant data is fetched anew on each call, so it reflects whatever the registered
        // listener returns at that moment.
        ZhiFuBaoData zhiFuBaoData = PayLibManager.getPayListener().initZhiFuBaoPay();
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + zhiFuBaoData.getPartner() + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + zhiFuBaoData.getSeller() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + tradeno + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + zhiFuBaoData.getNotifyUrl() + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The result is one string of key="value" pairs joined by &, in the order above, with
        // values inserted verbatim; for example, tradeno A1 and price 0.01 yield
        // ...&out_trade_no="A1"&...&total_fee="0.01"&....
        return orderInfo;
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public static String getSignType() {
        // Returns a ready-to-append pair fragment, not a bare algorithm name.
        return "sign_type=\"RSA\"";
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    public static String sign(String content) {
        ZhiFuBaoData zhiFuBaoData = PayLibManager.getPayListener().initZhiFuBaoPay();

        // Signs with the RSA private key from the merchant data, which is fetched again on each
        // call.
        return SignUtils.sign(content, zhiFuBaoData.getRsaPrivate());
    }

    /**
     * 支付宝授权
     */
    public static void getAuthInfo(Activity activity, String authInfo, Handler mHandler, OnAuthListener listener) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app handles the alipays scheme; in that
        // case only a toast is shown and the listener is never called.
        ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
        boolean isHas = (componentName != null);
        if (isHas) {
            Runnable authRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造AuthTask 对象
                    AuthTask authTask = new AuthTask(activity);
                    // 调用授权接口，获取授权结果
                    Map<String, String> result = authTask.authV2(authInfo, true);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AuthResult authResult = new AuthResult(result, true);
                            String resultStatus = authResult.getResultStatus();

                            // 判断resultStatus 为“9000”且result_code
                            // 为“200”则代表授权成功
                            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                                // 获取授权码
                                String appId = authResult.getAuthCode();
                                // Success needs both status 9000 and result code 200; if the auth
                                // code is then null, neither listener method is called.
                                if (appId != null) {
                                    listener.onSuccess(appId);
                                }
                            } else {
                                // 其他状态值则为授权失败
                                listener.onFail("授权失败");
                            }

                        }
                    });
                }
            };

            // 在子线程中调用
            Thread authThread = new Thread(authRunnable);
            // The thread starts right away; results reach the listener only through mHandler's
            // thread.
            authThread.start();
        } else {
            ToastUtils.s(activity, "请您先安装支付宝");
        }

    }

}
