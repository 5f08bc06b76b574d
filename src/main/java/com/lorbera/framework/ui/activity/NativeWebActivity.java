package com.lorbera.framework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.NativeWebView;

import java.util.Map;

/**
 * 带原生接口的 H5 页面（WebStart.startAppWeb / FrameworkLibListener.startNativeWeb 打开）。
 * 地址在 actionStart 里拼上参数后以 "url" 传入；标题用网页标题。
 * JS 接口由 NativeWebView 注册。
 */
public class NativeWebActivity extends BaseActivity implements NativeWebView.WebViewListener {

    private String mUrl;
    private NativeWebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * @param url    页面地址（可已带 ? 参数）
     * @param params 追加到地址上的参数，可为 null
     */
    public static void actionStart(Context context, String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            // 调用方可能传入值不是 String 的原始 Map，这里按 Object 取值
            Map<?, ?> raw = params;
            for (Map.Entry<?, ?> entry : raw.entrySet()) {
                Object value = entry.getValue();
                builder.appendQueryParameter(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
            }
        }
        Intent intent = new Intent(context, NativeWebActivity.class);
        intent.putExtra("url", builder.build().toString());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mUrl = extras.getString("url");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.framework_activity_native_web;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("", true);
        mWebView = $(R.id.native_web_view);
        mProgressBar = $(R.id.progress_bar);
        mWebView.setListener(this);
        mWebView.setWebViewClient(new WebViewClient() {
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
                if (title != null && !title.startsWith("http")) {
                    mTitleBarView.setTitleText(title);
                }
            }
        });
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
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
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
