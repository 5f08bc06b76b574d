/*
 * Gives the old API calls an asynchronous form post and an upload, both reporting through
 * HttpResponseHandler and built on HttpNewComponent. post runs postSynchronous on a new background
 * thread and delivers the result on the main thread, passing the result text on success and the
 * response code on failure. upload turns the String error code of HttpNewResponseHandler into the
 * int code this handler expects.
 */
package com.lorbera.framework.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Map;

/**
 * 旧接口（ApiBase/ApiBase2）的网络组件：表单提交，带 userAgent，回调为 HttpResponseHandler。
 * postSynchronous、download、cancel 及 SynchronousData、DownloadCallback 沿用 HttpNewComponent。
 */
public class HttpComponent extends HttpNewComponent {

    /**
     * The context argument is ignored; this overload only forwards to the one below.
     */
    public static void post(Context context, String url, Map<String, Object> params, String userAgent, HttpResponseHandler httpHandler) {
        post(url, params, userAgent, httpHandler);
    }

    /**
     * 异步表单 post，回调在主线程
     */
    public static void post(final String url, final Map<String, Object> params, final String userAgent, final HttpResponseHandler httpHandler) {
        // Bound to the main looper, so the callback runs on the main thread even when post is
        // called from a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SynchronousData data = postSynchronous(url, params, userAgent);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isSuccessful()) {
                            httpHandler.onSuccess(data.getResultData());
                        } else {
                            httpHandler.onFailure(data.getResponseCode());
                        }
                    }
                });
            }
        }).start();
    }

    public static void upload(String url, Map<String, Object> map, File file, final HttpResponseHandler httpHandler) {
        upload(url, map, file, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String result) {
                httpHandler.onSuccess(result);
            }

            @Override
            public void onFailure(String errorCode) {
                int code;
                try {
                    // Any code that is not an integer, including null or empty, becomes -1, so
                    // "404" gives 404 and "timeout" gives -1.
                    code = Integer.parseInt(errorCode);
                } catch (NumberFormatException e) {
                    code = -1;
                }
                httpHandler.onFailure(code);
            }
        });
    }
}
