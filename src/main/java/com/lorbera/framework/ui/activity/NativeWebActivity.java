/*
 * A web page whose WebView is the layout's NativeWebView. actionStart builds the address and
 * WebActivity does the loading and navigation. This class registers itself as the view's listener
 * and forwards activity results to the view's JS bridge.
 */
package com.lorbera.framework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.widgets.NativeWebView;

import java.util.Map;

/**
 * 带原生接口的 H5 页面（WebStart.startAppWeb / FrameworkLibListener.startNativeWeb 打开）。
 * 地址在 actionStart 里拼上参数后以 "url" 传入；标题用网页标题。
 * 页面是 NativeWebView，JS 接口由它注册，启动的页面的结果交给 JS 接口；其余同 WebActivity。
 */
public class NativeWebActivity extends WebActivity implements NativeWebView.WebViewListener {

    /**
     * @param url    页面地址（可已带 ? 参数）
     * @param params 追加到地址上的参数，可为 null
     */
    public static void actionStart(Context context, String url, Map<String, String> params) {
        // Existing query parameters are kept and the new ones are appended encoded. For example,
        // an address ending in ?a=1 with params {b=2} ends in ?a=1&b=2, and a null value gives b=
        // with nothing after it.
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
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.framework_activity_native_web;
    }

    @Override
    protected void initViewsAndEvents() {
        // super must run first because it finds mWebView. The cast below requires the layout's
        // web_view to be a NativeWebView.
        super.initViewsAndEvents();
        ((NativeWebView) mWebView).setListener(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Object bridge = ((NativeWebView) mWebView).getJsBridge();
        // Results are dropped when the bridge does not implement ActivityResultHandler.
        if (bridge instanceof NativeWebView.ActivityResultHandler) {
            ((NativeWebView.ActivityResultHandler) bridge).onActivityResult(requestCode, resultCode, data);
        }
    }
}
