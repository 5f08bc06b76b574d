/*
 * Loads the "url" extra in the layout's WebView with JavaScript and DOM storage enabled. The
 * WebViewClient routes each navigation through handleUrl and drives the progress bar's visibility.
 * The WebChromeClient updates progress and may take the page title. The lifecycle methods pass
 * resume, pause, back and destroy on to the WebView, and subclasses adjust mTitle or the layout
 * before this initViewsAndEvents runs.
 */
package com.lorbera.framework.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.WebViewKydClickUtil;

/**
 * 网页页面。extras："url" 要打开的地址，"title" 标题（没有时用网页自己的标题）。
 * http(s) 链接在页内打开，kyd:// 按消息动作处理，其他协议（tel:、第三方 App）交给系统。
 */
public class WebActivity extends BaseActivity {

    /**
     * Protected so that subclasses can read the extras or change mTitle before
     * super.initViewsAndEvents runs.
     */
    protected String mUrl;
    protected String mTitle;
    protected WebView mWebView;
    protected ProgressBar mProgressBar;

    @Override
    protected void getBundleExtras(Bundle extras) {
        mUrl = extras.getString("url");
        mTitle = extras.getString("title");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.framework_activity_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViewsAndEvents() {
        // A null or empty mTitle leaves the title to onReceivedTitle below.
        initTitleBar(mTitle, true);
        mWebView = $(R.id.web_view);
        mProgressBar = $(R.id.progress_bar);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles that start with "http" look like an address rather than a page title and
                // are skipped. An explicit title extra is never replaced.
                if (TextUtils.isEmpty(mTitle) && title != null && !title.startsWith("http")) {
                    mTitleBarView.setTitleText(title);
                }
            }
        });
        // With no address, the page stays blank.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * @return true 表示链接已在页外处理
     */
    protected boolean handleUrl(String url) {
        // Null, http and https return false, so navigation stays in the page.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (url.startsWith("kyd://")) {
            WebViewKydClickUtil.click(mContext, url);
            return true;
        }
        try {
            // Other schemes such as tel: go to the system. If no app handles them, startActivity
            // throws and the toast appears, and the method still returns true so the WebView does
            // not try to load the address.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            mToast.showMessage("未找到可以打开该链接的应用");
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only at its start.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            // The WebView is paused before super.onPause and resumed after super.onResume, so the
            // page is paused for as long as the activity is.
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroyed before the base teardown runs.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
