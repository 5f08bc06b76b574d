/*
 * Shows the product service agreement in a WebView. On setup the WebView is configured, a loading
 * dialog is shown, and the agreement HTML is fetched with ApiVip.productServiceAgreement. On
 * success the returned string is loaded into the WebView; on failure the loading dialog closes and
 * the server message is shown in a dialog.
 */
package com.sx.kaixinhu.ui.activity.lookme;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiVip;

public class LookmeAgreementActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_rules;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("《示例家长端“看我”产品服务协议》", true);
        webView = $(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom is enabled, while the next line hides the on-screen zoom buttons.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        getChargeRule();
    }

    //服务协议说明
    private void getChargeRule() {
        // The loading dialog is closed in both callbacks, so it never stays up after the request
        // ends.
        mDialog.showLoadingDialog();
        ApiVip.productServiceAgreement(mContext, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(String m) {
                mDialog.closeDialog();
                bindView(m);
            }
        });
    }

    private void bindView(String model) {
        String html = model;
        // A null base URL makes the page load as about:blank, so relative links in the HTML have
        // no real origin to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

}
