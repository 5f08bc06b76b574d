/*
 * Shows the registration agreement in a WebView. loadData fetches the agreement HTML, appends the
 * addHtml script and loads the result. The script's jumpPrivacyPolicy call reaches the Java method
 * of the same name through the interface registered as android, and that method opens the privacy
 * policy screen.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * @Description 服务协议
 */
public class RegistProtocolActivity extends BaseActivity {

  /**
   * Defines a page-level jumpPrivacyPolicy() for the agreement HTML. It posts to a webkit message
   * handler when one exists; otherwise it calls window.android, which is this activity once
   * addJavascriptInterface has run.
   */
  private String addHtml = "<script>" +
      "function jumpPrivacyPolicy(){" +
      "if(window['webkit']&&window['webkit']['messageHandlers']){" +
      "window['webkit']['messageHandlers']['jumpPrivacyPolicy'].postMessage('')" +
      "}else if(window['android']){" +
      "window['android']['jumpPrivacyPolicy']('')}" +
      "}" +
      "</script>";

  private WebView wv_webview;

  @Override
  protected void getBundleExtras(Bundle extras) {

  }

  @Override
  protected int getContentViewLayoutID() {
    return R.layout.activity_regist_protocol;
  }

  @Override
  protected void initViewsAndEvents() {
    initTitleBar("服务协议", true);
    wv_webview = $(R.id.wv_webview);
    // JavaScript must be enabled for the appended script and the bridge to work.
    wv_webview.getSettings().setJavaScriptEnabled(true);
    wv_webview.getSettings().setBuiltInZoomControls(true);
    wv_webview.getSettings().setDisplayZoomControls(false);
    wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    // 将java中的对象映射到js中
    wv_webview.addJavascriptInterface(this, "android");
    loadData();
  }

  /**
   * 获取服务协议
   */
  private void loadData() {
    mDialog.showLoadingDialog();
    ApiTextTemplate.getUaTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
      @Override
      public void onSuccess(AppTextTemplateModel data) {
        mDialog.closeDialog();
        String htmlBody = data.getRegisterAgreement();
        // The script is appended after the body so it is defined in the same page. HOST_SERVER is
        // the base URL, so relative links and resources in the agreement resolve against it.
        wv_webview.loadDataWithBaseURL(BaseRequestConst.HOST_SERVER, htmlBody + addHtml, "text/html",
            "UTF-8", null);
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        mDialog.closeDialog();
        mDialog.showMsgDialog(null, errorMsg);
      }
    });
  }

  @JavascriptInterface
  public void jumpPrivacyPolicy(String msg) {
    Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
    startActivity(intent);
  }

}
