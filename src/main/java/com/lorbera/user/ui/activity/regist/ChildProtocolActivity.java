/*
 * Loads the child privacy policy HTML from getUaTemplateData into a WebView and adds a JavaScript
 * bridge so the page can open the general privacy policy screen. The activity is registered as the
 * script object "android". The appended script defines jumpPrivacyPolicy to use a webkit message
 * handler if present, and otherwise to call the annotated method here.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class ChildProtocolActivity extends BaseActivity {

    private WebView wv_webview;


    /**
     * Added after the fetched policy HTML so the page always defines jumpPrivacyPolicy, whose
     * window['android'] branch calls the bridged method below.
     */
    private String addHtml="<script>function jumpPrivacyPolicy(){if(window['webkit']&&window['webkit']['messageHandlers']){" +
            "window['webkit']['messageHandlers']['jumpPrivacyPolicy'].postMessage('')}else if(window['android']){" +
            "window['android']['jumpPrivacyPolicy']('')}}</script>";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_protocol;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("儿童隐私政策", true);
        wv_webview = (WebView) $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Must match the window['android'] name used in addHtml. Script only runs because
        // JavaScript was enabled above.
        wv_webview.addJavascriptInterface(this,"android");
        loadData();

    }


    private void loadData() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getUaTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel obj) {
                mDialog.closeDialog();
                String childContract = obj.getChildContract();

                // The base URL is the constant HOST_SERVER, not the listener-supplied address, so
                // relative paths in the policy resolve against that constant.
                wv_webview.loadDataWithBaseURL(BaseRequestConst.HOST_SERVER,childContract+addHtml,"text/html", "UTF-8",null);
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }


    /**
     * Exposed to page script by this annotation. It ignores its argument and opens
     * PrivatePolicyActivity.
     */
    @JavascriptInterface
    public void jumpPrivacyPolicy(String name){
        startActivity(new Intent(mContext, PrivatePolicyActivity.class));
    }



    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
