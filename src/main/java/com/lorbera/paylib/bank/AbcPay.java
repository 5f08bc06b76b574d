/*
 * Opens bank payments in three ways, all starting from the same server request for a pay URL.
 * wxPay hands the URL to the system after confirming WeChat is installed, H5Pay loads it in
 * ABCWebActivity, and AppPay hands it to any app that can open it. Each method shows its own
 * loading dialog and closes it first in both callbacks, and only request failures reach
 * mOnPayListener.
 */
package com.lorbera.paylib.bank;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.activity.ABCWebActivity;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AbcPay {
    /**
     * 微信支付
     * @param mContext
     * @param mIndentId
     * @param type
     * @param mOnPayListener
     */
    public static void wxPay(Activity mContext, String mIndentId, int type,OnPayListener mOnPayListener){
        // A fresh dialog is made on each call, bound to the given Activity.
        DialogUtil mDialog = new DialogUtil(mContext);
        mDialog.showLoadingDialog();
        ApiPay.getABCPayForPatriarch(mContext, mIndentId, type, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String payUrl) {
                mDialog.closeDialog();
                // The WeChat API object is used only to check installation; without WeChat a toast
                // is shown and the listener is not called.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                boolean isAppInstalled = wxApi.isWXAppInstalled();
                if (!isAppInstalled) {
                    ToastUtils.s(mContext,mContext.getString(R.string.pay_wx_uninstalled));
                    return;
                }

                // ACTION_VIEW lets the system pick the app that opens the pay URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(payUrl));
                mContext.startActivity(intent);


            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mOnPayListener.onFail(msg);
            }
        });
    }

    /**
     * H5支付
     * @param mContext
     * @param mIndentId
     * @param type
     * @param mOnPayListener
     */
    public static void H5Pay(Activity mContext, String mIndentId, int type,OnPayListener mOnPayListener){
        DialogUtil mDialog = new DialogUtil(mContext);
        mDialog.showLoadingDialog();
        ApiPay.getABCPayForPatriarch(mContext, mIndentId, type, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String payUrl) {
                mDialog.closeDialog();
                // The URL and screen title are passed to ABCWebActivity under the extra keys url
                // and title, with FLAG_ACTIVITY_NEW_TASK added.
                Intent intent = new Intent(mContext, ABCWebActivity.class);
                intent.putExtra("url", payUrl);
                intent.putExtra("title", "农行卡支付");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mOnPayListener.onFail(msg);
            }
        });
    }

    /**
     * app支付
     * @param mContext
     * @param mIndentId
     * @param type
     * @param mOnPayListener
     */
    public static void AppPay(Activity mContext, String mIndentId, int type,OnPayListener mOnPayListener){
        DialogUtil mDialog = new DialogUtil(mContext);
        mDialog.showLoadingDialog();
        ApiPay.getABCPayForPatriarch(mContext, mIndentId, type, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String payUrl) {
                mDialog.closeDialog();
                // startActivity throws when no app can open the URL; that case is caught and
                // turned into a toast asking the user to install the bank app, with no listener
                // call.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(payUrl));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.s(mContext, "请安装农业银行app");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failed request closes the dialog and passes the server message to onFail.
                mDialog.closeDialog();
                mOnPayListener.onFail(msg);
            }
        });
    }
}
