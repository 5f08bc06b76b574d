/*
 * Shows the points rules page: it sets up a WebView, then fetches an HTML string from the server
 * and loads it. A loading dialog covers the request and is closed in both callbacks; a failure
 * shows the server message in a dialog instead of the page.
 */
package com.lorbera.user.ui.activity.integral;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;

/**
 * @描述: K币规则和说明
 */

public class IntegralInfoActivity extends BaseActivity {

    private WebView wv_webview;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integral_info;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("K币介绍",true);
        wv_webview = (WebView) $(R.id.wv_webview);
        // JavaScript and pinch zoom are on, and the on-screen zoom buttons are hidden.
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiPoint.getPointNote(mContext, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String result) {
                mDialog.closeDialog();
                // Relative links and resources in the HTML resolve against the host server
                // address.
                wv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), result, "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

}
