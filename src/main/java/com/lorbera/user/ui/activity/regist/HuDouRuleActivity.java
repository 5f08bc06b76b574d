/*
 * Shows the HTML returned by the text template service in a WebView. initViewsAndEvents configures
 * the WebView and then calls loadData, which fetches the template, takes its withdraw-rule HTML
 * and renders it against the host server.
 */
package com.lorbera.user.ui.activity.regist;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class HuDouRuleActivity extends BaseActivity {
    private WebView wv_webview;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_hu_dou_rule;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("提现规则", true);

        wv_webview = $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom is turned on while setDisplayZoomControls(false) hides the on-screen zoom
        // buttons.
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();

        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                // The loading dialog is closed on both the success and the failure path, so it
                // never stays over the page.
                mDialog.closeDialog();

                String content = appTextTemplateModel.getWithdrawRule();
                // Using HOST_SERVER as the base URL makes relative links and resources in the HTML
                // resolve against the server. A null history URL is passed.
                wv_webview.loadDataWithBaseURL(BaseRequestConst.HOST_SERVER, content, "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
