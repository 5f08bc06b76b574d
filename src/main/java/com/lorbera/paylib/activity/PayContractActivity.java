/*
 * Shows a contract text in a WebView: once the screen is set up it fetches a text template from
 * the server and renders its ordering-notice HTML. A loading dialog covers the request, and a
 * message dialog shows the server's reason on failure.
 */
package com.lorbera.paylib.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.paylib.R;

public class PayContractActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_contract;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("供餐契约条款", true);
        // The WebView is looked up before loadData so that the callbacks below can render into it.
        webView = $(R.id.webView);
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                mDialog.closeDialog();
                // A null model closes the dialog but leaves the WebView blank and shows no
                // message.
                if (model!=null) {
                    String contract = model.getNoticeForOrdering();
                    // With a null base URL, relative links in the HTML resolve against
                    // about:blank.
                    webView.loadDataWithBaseURL(null, contract, "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    @JavascriptInterface
    public void jumpPrivacyPolicy(String id) {

    }

}
