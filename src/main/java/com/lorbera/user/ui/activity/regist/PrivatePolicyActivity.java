/*
 * Fetches the privacy-policy HTML through the template endpoint used for user agreements and shows
 * it in a WebView. initViewsAndEvents configures the WebView and calls loadData, which closes the
 * loading dialog on either outcome and then renders the page or shows the error message.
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

public class PrivatePolicyActivity extends BaseActivity {
    private WebView wv_webview;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_private_policy;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("隐私政策", true);

        wv_webview = $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom is available, while the on-screen zoom buttons are hidden by the next
        // setting.
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();

        // This uses getUaTemplateData, not the getTemplateData call used by the rule pages, and
        // reads its privacy-policy field.
        ApiTextTemplate.getUaTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                mDialog.closeDialog();

                String content = appTextTemplateModel.getPrivacyPolicy();
                // Relative URLs inside the policy HTML resolve against HOST_SERVER, and a null
                // history URL is passed.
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
