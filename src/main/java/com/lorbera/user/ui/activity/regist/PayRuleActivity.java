/*
 * Renders the payment-rules HTML from the text template service in a WebView and lets that page
 * open PrivatePolicyActivity. A script is appended after the server HTML. That script defines
 * jumpPrivacyPolicy, which calls the Java method of the same name on this activity through the
 * object registered as "android".
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class PayRuleActivity extends BaseActivity {
    private WebView wv_webview;
    //向webview里注入js 不然无法用js回传数据给安卓
    private String addHtml = "<script>" +
            "function jumpPrivacyPolicy(){" +
            "if(window['webkit']&&window['webkit']['messageHandlers']){" + // 判断是ios还是android
            "window['webkit']['messageHandlers']['jumpPrivacyPolicy'].postMessage('')" + // ios写法
            "}else if(window['android']){" +
            "window['android']['jumpPrivacyPolicy']('')" + // android 写法
            "}" +
            "}" +
            "</script>";

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_rule;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("缴费规则", true);

        wv_webview = $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格
        // The name "android" has to match what addHtml looks up. Registering before loadData
        // ensures the bridge is in place before the page loads.
        wv_webview.addJavascriptInterface(this, "android");
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();

        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                mDialog.closeDialog();

                String content = appTextTemplateModel.getPaymentRules();
                // addHtml is appended after the server content so the function is defined on the
                // page. The base URL here comes from the library listener's host address.
                wv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), content + addHtml, "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    @JavascriptInterface
    public void jumpPrivacyPolicy(String json) {
        startActivity(new Intent(mContext, PrivatePolicyActivity.class));
    }
}
