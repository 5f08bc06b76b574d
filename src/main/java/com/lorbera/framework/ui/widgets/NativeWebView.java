/*
 * Sets up a WebView with JavaScript and DOM storage on and registers a bridge object under the
 * name "android". The bridge comes from a process-wide factory, so the factory must be set before
 * the view is constructed; a view built earlier, or in the layout editor, has no bridge and
 * getJsBridge returns null. Native code reports results back to the page with executeJs, which
 * builds a window.nativeCallback call from JSON-quoted strings and posts it to the main thread.
 */
package com.lorbera.framework.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 与 H5 页面互通的 WebView（NativeWebActivity 使用）。
 * JS 接口对象由 App 通过 setJsBridgeFactory 提供（框架库不依赖 App 代码），以 "android" 的名字注册；
 * 原生处理完 H5 的请求后用 executeJs 把结果回传给页面：window.nativeCallback(actionId, code, data)，
 * code 为 0 表示成功，其他为失败（data 是错误信息）。
 */
public class NativeWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "android";
    public static final String JS_CALLBACK = "window.nativeCallback";

    /**
     * Shared by all instances and read only in the constructor.
     */
    private static JsBridgeFactory sJsBridgeFactory;

    /**
     * Main-looper handler so that executeJs can be called from any thread, such as the threads
     * that run the bridge's JavaScript-interface methods.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebViewListener mListener;
    private Object mJsBridge;

    public NativeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // isInEditMode skips the bridge in the layout editor preview.
        if (sJsBridgeFactory != null && !isInEditMode()) {
            // The factory gets this view so that its bridge can call executeJs and getListener
            // later.
            mJsBridge = sJsBridgeFactory.create(this);
            addJavascriptInterface(mJsBridge, JS_INTERFACE_NAME);
        }
    }

    /**
     * 宿主页面（提供 Activity 给 JS 接口用来申请权限、启动页面、接收结果）
     */
    public interface WebViewListener {
        Activity getActivity();
    }

    /**
     * JS 接口对象实现它时，宿主页面把启动的页面（支付、选图、录音）的结果交给它
     */
    public interface ActivityResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface JsBridgeFactory {
        /** 返回带 @JavascriptInterface 方法的对象 */
        Object create(NativeWebView webView);
    }

    /**
     * 由 App 在启动时设置，之后创建的 NativeWebView 都会注册它产生的 JS 接口
     */
    public static void setJsBridgeFactory(JsBridgeFactory factory) {
        // Affects only views constructed after this call.
        sJsBridgeFactory = factory;
    }

    public void setListener(WebViewListener listener) {
        mListener = listener;
    }

    public WebViewListener getListener() {
        return mListener;
    }

    public Object getJsBridge() {
        return mJsBridge;
    }

    /**
     * 回调 H5：window.nativeCallback(actionId, code, data)。可在任意线程调用。
     */
    public void executeJs(String actionId, int code, String data) {
        // JSONObject.quote wraps each string in quotes and escapes it for a script literal.
        // Example: actionId "a1", code 0, data "ok" gives window.nativeCallback("a1",0,"ok"). A
        // null argument is replaced before quoting, so quote always gets a string.
        final String script = JS_CALLBACK + "(" + JSONObject.quote(actionId == null ? "" : actionId) + ","
                + code + "," + JSONObject.quote(data == null ? "" : data) + ")";
        // evaluateJavascript must run on the UI thread; posting keeps the calls in order and lets
        // executeJs return at once.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The script's return value is not needed, so no result callback is passed.
                evaluateJavascript(script, null);
            }
        });
    }
}
