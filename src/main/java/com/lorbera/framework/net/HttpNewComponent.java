/*
 * Wraps a single shared OkHttp client behind static helpers for JSON POST/PUT/DELETE, GET, form
 * POST, multipart upload and file download. The asynchronous helpers read the whole response body
 * on OkHttp's worker thread. They then post the outcome to a Handler, which for most calls is the
 * main Looper. Before the per-request HttpNewResponseHandler is told about success or failure, a
 * process-wide ResponseCommonCallback may inspect and consume each response. Timeouts and, in
 * debug mode, the TLS socket factory and hostname verifier are applied to the shared client on
 * every request, so they affect every later call made through it.
 */
package com.lorbera.framework.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.net.encrypt.AES256Encryption;
import com.lorbera.framework.net.encrypt.Base64Util;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.DeviceUtils;
import com.lorbera.framework.utils.FileUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpNewComponent {
    public static final String TAG = "HttpComponent_net";

    /**
     * Computed once when the class loads: true only when a lib listener is registered and it
     * reports that the online server is not in use. Because the field is public and not final,
     * callers can flip it later to switch the debug logging and debug TLS setup on or off.
     */
    public static boolean DEBUG_SHOW_LOG = FrameworkLibManager.getLibListener() != null && !FrameworkLibManager.getLibListener().useOnlineServer();

    /**
     * Installs the single global hook consulted by every asynchronous helper except upload and
     * download, and by the form-post path. Setting null disables it; a later call replaces the
     * earlier hook rather than adding another.
     */
    public static void setResponseCommonCallback(ResponseCommonCallback responseCommonCallback) {
        HttpNewComponent.responseCommonCallback = responseCommonCallback;
    }

    /**
     * Shared by every request in this class; the setters called in the helpers mutate this
     * instance, so a timeout or SSL change made for one request applies to all later ones,
     * including upload and download.
     */
    private static OkHttpClient mOkHttpClient = new OkHttpClient();
    private static ResponseCommonCallback responseCommonCallback;

    /**
     * Sends a JSON string as the single form field "data", optionally AES-encrypted first, and
     * blocks the calling thread until the response arrives.
     */
    public static SynchronousData postSynchronous(String url, String jsonParams, String postSortKey) {
        if (DEBUG_SHOW_LOG) Log.d("net", url + "?data=" + jsonParams);
        Map<String, Object> datas = new HashMap<>();
        // When AES is on, the UTF-16 string is turned into bytes with the platform default
        // charset, encrypted, then Base64-encoded. If encryption throws, the exception is only
        // printed and the original plain JSON is sent.
        if (flagAES) {
            try {
                jsonParams = Base64Util.encode(AES256Encryption.encrypt(jsonParams.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        datas.put("data", jsonParams);
        // Delegates with a null tag, so this request cannot be cancelled through cancel(tag).
        return postSynchronous(url, datas, postSortKey);
    }

    /**
     * post请求
     *
     * @param url         接口地址
     * @param params      入参
     * @param httpHandler 回调
     */
    public static void post(final Context context, String url, final Map<String, Object> params, final HttpNewResponseHandler httpHandler) {
        // Delegates with a null tag, so the resulting call is not reachable through cancel(tag).
        post(context, null, url, params, httpHandler);
    }

    /**
     * post请求
     *
     * @param url         接口地址
     * @param params      入参
     * @param httpHandler 回调
     */
    public static void post(final Context context, Object o, final String url, final Map<String, Object> params, final HttpNewResponseHandler httpHandler) {
        // The body stays null when params is null; otherwise it is chosen by map size below.
        RequestBody body = null;
        if (params != null) {

            // A map with exactly one entry produces an empty body with no content type, and that
            // entry is not sent. Zero entries produce the JSON text {} and two or more produce a
            // JSON object of the non-null values. For example, {a=1} sends an empty body, while
            // {a=1, b=null, c=x} sends {"a":1,"c":"x"}.
            if (1 == params.size()) {
                body = RequestBody.create(null, new byte[0]);
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    for (String key : params.keySet()) {
                        // Null values are skipped so they never appear as JSON null. A
                        // JSONException aborts the loop, and whatever was added before it is still
                        // sent.
                        if (params.get(key) != null)
                            jsonObject.put(key, params.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final MediaType JSON
                        = MediaType.parse("application/json;charset=utf-8");
                body = RequestBody.create(JSON, String.valueOf(jsonObject));
            }
        }
        final Request.Builder builder = new Request.Builder();

        // The Authorization header and the version, platform, package and device headers are all
        // sent only when a non-empty token is stored. With no token the request goes out with none
        // of them.
        if (!TextUtils.isEmpty((CharSequence) BasePreferences.get("token", String.class))) {
            // Logs under the token tag with an empty message, so the token value itself never
            // reaches the log.
            Log.d(TAG + "_token", "");
            builder.addHeader("Authorization", BasePreferences.get("token", String.class));
            builder.addHeader("version", AppUtil.getAppVersionName(context));
            builder.addHeader("platform", "android");
            builder.addHeader("appPackage", "com.example.app");
            builder.addHeader("deviceNumber", "");
            builder.addHeader("deviceName", DeviceUtils.getDeviceModel());
        }
        builder.url(url);
        builder.post(body);
        // The tag is what cancel(tag) later matches on; with a null o no tag is set here.
        if (o != null)
            builder.tag(o);

        Request request = builder.build();

        // Forty-second connect and read limits are reapplied to the shared client on every call,
        // so any different value set elsewhere is overwritten by the next request from here.
        mOkHttpClient.setConnectTimeout(40, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(40, TimeUnit.SECONDS);
        // In debug mode the shared client is switched to the socket factory and hostname verifier
        // built below, and it keeps them for all later requests until the process restarts.
        if (DEBUG_SHOW_LOG) {
            mOkHttpClient.setSslSocketFactory(createSSLSocketFactory());
            mOkHttpClient.setHostnameVerifier(new TrustAllHostnameVerifier());
        }
        // Start time is captured before enqueueing, so the logged duration includes queueing,
        // network time and body download.
        final Date startDate = new Date(System.currentTimeMillis());
        final Call call = mOkHttpClient.newCall(request);
        // Bound to the main Looper, so every handler callback runs on the UI thread whatever
        // thread called post.
        final Handler handler = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(TAG, url);
                            Log.d(TAG, new Gson().toJson(params));
                            Log.d(TAG, "response exception : " + e.getMessage());
                        }
                        httpHandler.onFailure("-1");
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                String tempContent = null;
                try {
                    // The body is read here on OkHttp's worker thread, not on the main thread. If
                    // reading throws, tempContent stays null, which is reported below as "-100".
                    tempContent = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalTempContent = tempContent;
                // The Response object is captured by the runnable; only code() and isSuccessful()
                // are used after the body has been consumed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(TAG, "post请求：" + url);
                            Log.d(TAG + "_params", new Gson().toJson(params));
                            Log.d(TAG, "code: " + response.code() + " response: " + finalTempContent);
                            long time = new Date(System.currentTimeMillis()).getTime() - startDate.getTime();
                            Log.d("paramTimeSuccess", "请求成功，用时：" + time / 1000.0 + "s");
                        }

                        // When the global hook returns true the response counts as handled, and
                        // httpHandler receives neither onSuccess nor onFailure for this request.
                        if (responseCommonCallback != null) {
                            if (responseCommonCallback.onResponse(response.code(), finalTempContent)) return;
                        }
                        // A non-2xx status is passed as its decimal string, so a 404 becomes
                        // onFailure("404") even when the server sent a body. A 2xx response with
                        // an unreadable body becomes "-100", and only a 2xx with readable content
                        // reaches onSuccess.
                        if (!response.isSuccessful()) {
                            httpHandler.onFailure(response.code() + "");
                        } else if (finalTempContent == null) {
                            if (DEBUG_SHOW_LOG)
                                Log.d("net", "response is null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            httpHandler.onFailure("-100");
                        } else
                            httpHandler.onSuccess(finalTempContent);
                    }
                });
            }
        });
    }

    /**
     * Sends a JSON array as the POST body and uses the same callback, hook and error-code flow as
     * the map-based post. If jsonArray is null, String.valueOf yields the text null as the body.
     */
    public static void post(Object o, String url, JSONArray jsonArray, final HttpNewResponseHandler httpHandler) {
        final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(JSON, String.valueOf(jsonArray));
        final Request.Builder builder = new Request.Builder();
        // Unlike the map-based variants, only the Authorization header is added here, and only
        // when a token is stored.
        if (!TextUtils.isEmpty((CharSequence) BasePreferences.get("token", String.class))) {
            Log.d(TAG + "_token", "");
            builder.addHeader("Authorization", BasePreferences.get("token", String.class));
        }
        builder.url(url);
        builder.post(body);
        if (o != null)
            builder.tag(o);

        Request request = builder.build();

        mOkHttpClient.setConnectTimeout(40, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(40, TimeUnit.SECONDS);
        if (DEBUG_SHOW_LOG) {
            mOkHttpClient.setSslSocketFactory(createSSLSocketFactory());
            mOkHttpClient.setHostnameVerifier(new TrustAllHostnameVerifier());
        }
        final Date startDate = new Date(System.currentTimeMillis());
        final Call call = mOkHttpClient.newCall(request);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Network failures map to "-1", a non-2xx status to its code string and an unreadable 2xx
        // body to "-100", as in the map-based post.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(TAG, url);
                            Log.d(TAG, new Gson().toJson(jsonArray));
                            Log.d(TAG, "response exception : " + e.getMessage());
                        }
                        httpHandler.onFailure("-1");
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                String tempContent = null;
                try {
                    tempContent = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalTempContent = tempContent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(TAG, "post请求：" + url);
                            Log.d(TAG + "_params", new Gson().toJson(jsonArray));
                            Log.d(TAG, "code: " + response.code() + " response: " + finalTempContent);
                            long time = new Date(System.currentTimeMillis()).getTime() - startDate.getTime();
                            Log.d("HttpComponent_time", "请求成功，用时：" + time / 1000.0 + "s");
                        }

                        if (responseCommonCallback != null) {
                            if (responseCommonCallback.onResponse(response.code(), finalTempContent)) return;
                        }
                        if (!response.isSuccessful()) {
                            httpHandler.onFailure(response.code() + "");
                        } else if (finalTempContent == null) {
                            if (DEBUG_SHOW_LOG)
                                Log.d("net", "response is null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            httpHandler.onFailure("-100");
                        } else
                            httpHandler.onSuccess(finalTempContent);

                    }
                });
            }
        });
    }

    /**
     * get请求
     */
    public static void get(Context context, final String url, final HttpNewResponseHandler httpHandler) {
        get(context, null, url, httpHandler);
    }

    /**
     * get请求
     */
    public static void get(Context context, Object o, final String url, final HttpNewResponseHandler httpHandler) {

        // Sends the same token-gated header set as the map-based post, and like it adds none of
        // these headers when the stored token is empty.
        Request.Builder builder = new Request.Builder();
        if (!TextUtils.isEmpty((CharSequence) BasePreferences.get("token", String.class))) {
            Log.d(TAG + "_token", "");
            builder.addHeader("Authorization", BasePreferences.get("token", String.class));
            builder.addHeader("version", AppUtil.getAppVersionName(context));
            builder.addHeader("platform", "android");
            builder.addHeader("appPackage", "com.example.app");
            builder.addHeader("deviceNumber", "");
            builder.addHeader("deviceName", DeviceUtils.getDeviceModel());
        }
        builder.url(url);
        // A GET carries no body; the URL must already contain any query parameters.
        builder.get();
        if (o != null)
            builder.tag(o);
        Request request = builder.build();

        // These timeout and debug TLS settings land on the shared client exactly as they do for
        // POST.
        mOkHttpClient.setConnectTimeout(40, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(40, TimeUnit.SECONDS);
        if (DEBUG_SHOW_LOG) {
            mOkHttpClient.setSslSocketFactory(createSSLSocketFactory());
            mOkHttpClient.setHostnameVerifier(new TrustAllHostnameVerifier());
        }
        final Date startDate = new Date(System.currentTimeMillis());
        final Call call = mOkHttpClient.newCall(request);
        final Handler handler = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                // The failure path here skips debug logging and reports "-1" straight away.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpHandler.onFailure("-1");
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                String tempContent = null;
                try {
                    tempContent = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalTempContent = tempContent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(TAG, "Get请求：" + url);
                            Log.d(TAG, "code: " + response.code() + " response: " + finalTempContent);
                            long time = new Date(System.currentTimeMillis()).getTime() - startDate.getTime();
                            Log.d("paramTimeSuccess", "请求成功，用时：" + time / 1000.0 + "s");
                        }

                        // Same order as POST: the global hook first, then the HTTP status, then
                        // the null-body check.
                        if (responseCommonCallback != null) {
                            if (responseCommonCallback.onResponse(response.code(), finalTempContent)) return;
                        }

                        if (!response.isSuccessful()) {
                            httpHandler.onFailure(response.code() + "");
                        } else if (finalTempContent == null) {
                            if (DEBUG_SHOW_LOG)
                                Log.d("net", "response is null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            httpHandler.onFailure("-100");
                        } else
                            httpHandler.onSuccess(finalTempContent);

                    }
                });


            }
        });
    }

    /**
     * Builds its body with the same size rules as post: a null map leaves it null, one entry gives
     * an empty body, and otherwise non-null values go out as JSON.
     */
    public static void put(Context context, String url, Map<String, Object> params, final HttpNewResponseHandler httpHandler) {
        RequestBody body = null;
        if (params != null) {

            if (1 == params.size()) {
                body = RequestBody.create(null, new byte[0]);
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    for (String key : params.keySet()) {
                        if (params.get(key) != null)
                            jsonObject.put(key, params.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final MediaType JSON
                        = MediaType.parse("application/json;charset=utf-8");
                body = RequestBody.create(JSON, String.valueOf(jsonObject));
            }
        }
        final Request.Builder builder = new Request.Builder();
        if (!TextUtils.isEmpty((CharSequence) BasePreferences.get("token", String.class))) {
            Log.d(TAG + "_token", "");
            builder.addHeader("Authorization", BasePreferences.get("token", String.class));
            builder.addHeader("version", AppUtil.getAppVersionName(context));
            builder.addHeader("platform", "android");
            builder.addHeader("appPackage", "com.example.app");
            builder.addHeader("deviceNumber", "");
            builder.addHeader("deviceName", DeviceUtils.getDeviceModel());
        }
        builder.url(url);
        // No tag is set on PUT requests, so cancel(tag) cannot reach them.
        builder.put(body);

        Request request = builder.build();

        mOkHttpClient.setConnectTimeout(40, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(40, TimeUnit.SECONDS);
        if (DEBUG_SHOW_LOG) {
            mOkHttpClient.setSslSocketFactory(createSSLSocketFactory());
            mOkHttpClient.setHostnameVerifier(new TrustAllHostnameVerifier());
        }
        final Date startDate = new Date(System.currentTimeMillis());
        final Call call = mOkHttpClient.newCall(request);
        final Handler handler = new Handler(Looper.getMainLooper());
        // The callback handling mirrors post: "-1" for I/O failure, the status string for non-2xx
        // and "-100" for an unreadable body, all on the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(TAG, url);
                            Log.d(TAG, new Gson().toJson(params));
                            Log.d(TAG, "response exception : " + e.getMessage());
                        }
                        httpHandler.onFailure("-1");
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                String tempContent = null;
                try {
                    tempContent = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalTempContent = tempContent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(TAG, "put请求：" + url);
                            Log.d(TAG + "_params", new Gson().toJson(params));
                            Log.d(TAG, "code: " + response.code() + " response: " + finalTempContent);
                            long time = new Date(System.currentTimeMillis()).getTime() - startDate.getTime();
                            Log.d("paramTimeSuccess", "请求成功，用时：" + time / 1000.0 + "s");
                        }

                        if (responseCommonCallback != null) {
                            if (responseCommonCallback.onResponse(response.code(), finalTempContent)) return;
                        }
                        if (!response.isSuccessful()) {
                            httpHandler.onFailure(response.code() + "");
                        } else if (finalTempContent == null) {
                            if (DEBUG_SHOW_LOG)
                                Log.d("net", "response is null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            httpHandler.onFailure("-100");
                        } else
                            httpHandler.onSuccess(finalTempContent);
                    }
                });
            }
        });
    }

    /**
     * DELETE carries a body built with the same size rules as post and put, which some servers
     * ignore.
     */
    public static void delete(Context context, String url, Map<String, Object> params, final HttpNewResponseHandler httpHandler) {
        RequestBody body = null;
        if (params != null) {

            if (1 == params.size()) {
                body = RequestBody.create(null, new byte[0]);
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    for (String key : params.keySet()) {
                        if (params.get(key) != null)
                            jsonObject.put(key, params.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final MediaType JSON
                        = MediaType.parse("application/json;charset=utf-8");
                body = RequestBody.create(JSON, String.valueOf(jsonObject));
            }
        }
        final Request.Builder builder = new Request.Builder();
        if (!TextUtils.isEmpty((CharSequence) BasePreferences.get("token", String.class))) {
            Log.d(TAG + "_token", "");
            builder.addHeader("Authorization", BasePreferences.get("token", String.class));
            builder.addHeader("version", AppUtil.getAppVersionName(context));
            builder.addHeader("platform", "android");
            builder.addHeader("appPackage", "com.example.app");
            builder.addHeader("deviceNumber", "");
            builder.addHeader("deviceName", DeviceUtils.getDeviceModel());
        }
        builder.url(url);
        // No tag is set here either, so a pending DELETE cannot be cancelled by tag.
        builder.delete(body);

        Request request = builder.build();

        mOkHttpClient.setConnectTimeout(40, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(40, TimeUnit.SECONDS);
        if (DEBUG_SHOW_LOG) {
            mOkHttpClient.setSslSocketFactory(createSSLSocketFactory());
            mOkHttpClient.setHostnameVerifier(new TrustAllHostnameVerifier());
        }
        final Date startDate = new Date(System.currentTimeMillis());
        final Call call = mOkHttpClient.newCall(request);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Results are delivered on the main Looper with the same hook and error codes as the other
        // JSON helpers.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(TAG, url);
                            Log.d(TAG, new Gson().toJson(params));
                            Log.d(TAG, "response exception : " + e.getMessage());
                        }
                        httpHandler.onFailure("-1");
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                String tempContent = null;
                try {
                    tempContent = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalTempContent = tempContent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(TAG, "del请求：" + url);
                            Log.d(TAG + "_params", new Gson().toJson(params));
                            Log.d(TAG, "code: " + response.code() + " response: " + finalTempContent);
                            long time = new Date(System.currentTimeMillis()).getTime() - startDate.getTime();
                            Log.d("paramTimeSuccess", "请求成功，用时：" + time / 1000.0 + "s");
                        }

                        if (responseCommonCallback != null) {
                            if (responseCommonCallback.onResponse(response.code(), finalTempContent)) return;
                        }
                        if (!response.isSuccessful()) {
                            httpHandler.onFailure(response.code() + "");
                        } else if (finalTempContent == null) {
                            if (DEBUG_SHOW_LOG)
                                Log.d("net", "response is null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            httpHandler.onFailure("-100");
                        } else
                            httpHandler.onSuccess(finalTempContent);
                    }
                });
            }
        });
    }

    /**
     * Convenience overload that passes a null tag.
     */
    public static SynchronousData postSynchronous(String url, Map<String, Object> params, String postSortKey) {
        return postSynchronous(null, url, params, postSortKey);
    }

    /**
     * Runs the request with call.execute on the calling thread, so it must not be called from the
     * Android main thread. Errors are never thrown; they come back inside the returned
     * SynchronousData.
     */
    public static SynchronousData postSynchronous(Object o, String url, Map<String, Object> params, String postSortKey) {
        SynchronousData synchronousData = new SynchronousData();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Every non-null value is sent as a form field using its toString text. params itself must
        // not be null, because its key set is read without a check.
        for (String key : params.keySet()) {
            if (params.get(key) != null)
                builder.add(key, params.get(key).toString());
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // A non-empty postSortKey replaces the User-Agent header; null or empty leaves the header
        // as OkHttp sets it.
        if (postSortKey != null && postSortKey.length() > 0) {
            requestBuilder.removeHeader("User-Agent").addHeader("User-Agent", postSortKey);
        }
        requestBuilder.post(builder.build());
        if (o != null)
            requestBuilder.tag(o);
        Request request = requestBuilder.build();
        final Call call = mOkHttpClient.newCall(request);
        Response response;
        try {
            response = call.execute();
            // Any exception from execute or from reading the body is caught below and turned into
            // an unsuccessful result with code -1.
            String responseBody = response.body().string();
            if (DEBUG_SHOW_LOG)
                Log.d("net", "response : " + responseBody);

            // The global hook sees the raw status and body here too, and can set the result fields
            // before the status checks run.
            if (responseCommonCallback != null) {
                if (responseCommonCallback.onResponse(response.code(), responseBody)) {
                    synchronousData.setSuccessful(false);
                    synchronousData.setResponseCode(-1);
                }
            }
            // On success resultData holds the raw body and responseCode keeps its default of 0. On
            // failure the code is the HTTP status and resultData stays null.
            if (!response.isSuccessful()) {
                synchronousData.setSuccessful(false);
                synchronousData.setResponseCode(response.code());
            } else {
                synchronousData.setSuccessful(true);
                synchronousData.setResultData(responseBody);
            }
        } catch (Exception e) {
            Log.d(TAG, "postSynchronous: " + e.toString());
            e.printStackTrace();
            synchronousData.setSuccessful(false);
            synchronousData.setResponseCode(-1);
        }
        return synchronousData;
    }

    /***
     * 上传文件
     */
    public static void upload(String url, Map<String, Object> map, File file, final HttpNewResponseHandler httpHandler) {

        // The part's media type comes from FileUtils' lookup on the file path; the file is
        // streamed from disk when the request is written.
        RequestBody formBody = RequestBody.create(MediaType.parse(FileUtils.getFileType(file.getAbsolutePath())), file);
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Extra form fields are optional: a null map adds none, and null values are skipped.
        if (map != null)
            for (String key : map.keySet()) {
                if (map.get(key) != null)
                    multipartBuilder.addFormDataPart(key, map.get(key).toString());
            }
        // The file always travels under the form field name "file" with its on-disk file name.
        multipartBuilder.addFormDataPart("file", file.getName(), formBody);
        RequestBody requestBody = multipartBuilder.build();

        // No token or device headers are added, and no timeouts or debug TLS settings are applied,
        // so the call uses whatever the shared client currently holds.
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Call call = mOkHttpClient.newCall(request);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Outcomes map to "-1", the status string or "-100" as in the other helpers, but the
        // global hook is not consulted.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG)
                            Log.d("net", "response exception : " + e.getMessage());
                        httpHandler.onFailure("-1");
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                String tempContent = null;
                try {
                    tempContent = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String finalTempContent = tempContent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccessful()) {
                            httpHandler.onFailure(response.code() + "");
                        } else if (finalTempContent == null) {
                            httpHandler.onFailure("-100");
                        } else
                            httpHandler.onSuccess(finalTempContent);
                    }
                });
            }
        });
    }

    /**
     * 下载文件
     *
     * @param url           文件路径
     * @param saveFile      本地路径
     * @param downloadCallback 回调
     */
    public static void download(Object o, String url, final File saveFile, final DownloadCallback downloadCallback) {
        // Performs a GET of url and streams the response to saveFile. Progress, success and
        // failure are reported through downloadCallback.
        Request request = new Request.Builder().tag(o).url(url).build();

        final Call call = mOkHttpClient.newCall(request);
        // Created without a Looper argument, so it is bound to the calling thread's Looper, and
        // all callbacks run there. Android throws when new Handler() is called on a thread with no
        // Looper.
        final Handler handler = new Handler();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG)
                            Log.d("net", "response exception : " + e.getMessage());
                        downloadCallback.onFail(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = null;
                byte[] buffer = new byte[2048];
                FileOutputStream fos = null;

                // Missing parent directories are created before the write; the result of mkdirs is
                // not checked.
                File file = saveFile.getParentFile();
                if (!file.exists()) file.mkdirs();
                try {
                    // A non-2xx status is thrown as an IOException and caught below, so a 404
                    // reaches onFail with the message "HTTP 404" and no file content is written.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    is = response.body().byteStream();
                    // OkHttp reports -1 when the server sends no length. In that case the computed
                    // percentage below is negative.
                    final long tempTotal = response.body().contentLength();
                    fos = new FileOutputStream(saveFile);
                    long tempSum = 0;
                    int len = 0;
                    // The body is copied in 2048-byte chunks straight to disk, so large files are
                    // never held whole in memory.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        tempSum += len;
                        // The percentage is bytes so far over the total, truncated toward zero.
                        // For example, 1024 of 4096 bytes gives 0.25 × 100 = 25, and 4095 of 4096
                        // gives 99.
                        final int progress = (int) (tempSum * 1.0f / tempTotal * 100);
                        final long tempSum2 = tempSum;
                        // One progress message is posted per chunk read. The values are copied
                        // into final locals so each message keeps the counts from its own moment.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadCallback.onProgress(progress, tempSum2, tempTotal);
                            }
                        });
                    }
                    // onSuccess is posted only after the whole stream has been copied and flushed.
                    // Because the Handler queue is ordered, it arrives after every progress
                    // message.
                    fos.flush();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadCallback.onSuccess(saveFile);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure during the copy, including the status check above, reaches
                    // onFail with the exception message, which may be null. A partly written file
                    // is left on disk.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadCallback.onFail(e.getMessage());
                        }
                    });
                } finally {
                    // Both streams are closed in their own try blocks, so a failure closing one
                    // does not stop the other from closing. Close errors are discarded.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 下载接口
     */
    public interface DownloadCallback {
        /**
         * Every method here is called through the Handler created in download, never directly from
         * OkHttp's thread.
         */
        void onSuccess(File file);

        /**
         * progress is a percentage computed from sumSize and totalSize; totalSize is -1 when the
         * server gives no length.
         */
        void onProgress(int progress, long sumSize, long totalSize);

        void onFail(String errMsg);
    }

    /**
     * 回调接口
     */
    public interface ResponseCommonCallback {
        /**
         * Return true to mark the response as handled, which stops the asynchronous helpers from
         * calling their own handler. responseCode is the HTTP status and response is the body
         * text, which may be null if reading failed.
         */
        boolean onResponse(int responseCode, String response);
    }


    /**
     * Result of postSynchronous. The fields start as false, 0 and null; resultData is filled only
     * on a successful status, and responseCode is -1 for exceptions or the HTTP status otherwise.
     */
    public static class SynchronousData implements Serializable {
        private boolean isSuccessful;
        private int responseCode;
        private String resultData;

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public String getResultData() {
            return resultData;
        }

        public void setResultData(String resultData) {
            this.resultData = resultData;
        }

        public boolean isSuccessful() {
            return isSuccessful;
        }

        public void setSuccessful(boolean successful) {
            this.isSuccessful = successful;
        }
    }

    /**
     * 取消请求
     */
    public static void cancel(Object tag) {
        // Cancels queued and running calls carrying this tag. Cancelled asynchronous calls reach
        // their handler's failure path with "-1", while put, delete and upload set no tag and
        // cannot be cancelled this way.
        mOkHttpClient.cancel(tag);
    }

    /**
     * 创建使用系统默认证书校验的SSLSocketFactory，失败时返回null
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // The context is built with one trust manager that wraps the platform default, and a
            // null key manager array, so no client certificate is offered.
            sc.init(null, new TrustManager[]{new TrustAllManager()},
                    new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }
        return sSLSocketFactory;
    }

    /**
     * Forwards every certificate check to the platform's default X509 trust manager, so chains are
     * accepted or rejected exactly as the system trust store decides.
     */
    private static class TrustAllManager implements X509TrustManager {
        private final X509TrustManager delegate;

        TrustAllManager() throws GeneralSecurityException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the system's installed
            // trusted certificates.
            tmf.init((KeyStore) null);
            X509TrustManager found = null;
            // The first X509TrustManager returned by the factory is used; any later ones are
            // ignored.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
            // Throwing here makes createSSLSocketFactory catch the error and return null instead
            // of a factory.
            if (found == null) {
                throw new KeyStoreException("No X509TrustManager available");
            }
            delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Throws CertificateException whenever the default manager rejects the server chain,
            // which aborts the TLS handshake.
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Defers entirely to the platform's default HttpsURLConnection verifier, returning
            // whatever it decides for this host and session.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Read only by the JSON-string overload of postSynchronous. It is false unless a caller sets
     * it, and when true the data field is sent AES-encrypted and Base64-encoded.
     */
    public static boolean flagAES = false;
}
