/*
 * Loads the rules text (getHudouRules) from the text-template API into a WebView and lets that
 * page open the privacy policy screen through a JavaScript bridge. The activity registers itself
 * as the script object named android. loadData appends addHtml, which defines jumpPrivacyPolicy in
 * the page: it posts to a webkit message handler when one exists, and otherwise calls this
 * activity's jumpPrivacyPolicy.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class BeiDouRuleActivity extends BaseActivity {
    private WebView wv_webview;
    /**
     * Appended after the server HTML so that links in it can call jumpPrivacyPolicy(). In a
     * WebView the window['android'] branch reaches the method exposed below.
     */
    private String addHtml="<script>function jumpPrivacyPolicy(){if(window['webkit']&&window['webkit']['messageHandlers']){" +
            "window['webkit']['messageHandlers']['jumpPrivacyPolicy'].postMessage('')}else if(window['android']){" +
            "window['android']['jumpPrivacyPolicy']('')}}</script>";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_rule;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("贝豆说明", true);

        wv_webview = (WebView) $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The name "android" must match the window['android'] lookup in addHtml, and JavaScript
        // must be enabled for the appended script to run.
        wv_webview.addJavascriptInterface(this, "android");

        loadData();
    }

    private void loadData() {

        mDialog.showLoadingDialog();

        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel obj) {
                mDialog.closeDialog();
                String hudouRules=obj.getHudouRules();

                // The host server address is used as the base URL, so relative links and resources
                // in the rules HTML resolve against it.
                wv_webview.loadDataWithBaseURL(FrameworkLibManager.
                        getLibListener().getHostServerAddr(),hudouRules + addHtml,"text/html", "UTF-8",null);

            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

   /**
    * Only methods with this annotation can be called from page script. The string argument is
    * ignored.
    */
   @JavascriptInterface
    public void jumpPrivacyPolicy(String name){
        startActivity(new Intent(mContext, PrivatePolicyActivity.class));
    }
    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
