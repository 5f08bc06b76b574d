/*
 * Sends REST calls (POST with a map or a JSON array, GET, PUT, DELETE and file upload) through
 * HttpNewComponent and reports them to an ApiBase.ResponseModel whose failure codes are strings.
 * Every reply except an upload goes through postSuccess, which treats code "00000" as success with
 * the payload under "data" and otherwise reads "msg". Failures then pass through
 * checkCommonErrorCode, where three login-expiry codes call the library listener's tokenOut at
 * most once per three-second window, tracked in the shared tokenOutWaiting flag. For map-based
 * POST, PUT and DELETE, getPutDelUrl also copies a single parameter into the query string.
 */
package com.lorbera.framework;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbera.framework.net.HttpNewComponent;
import com.lorbera.framework.net.HttpNewResponseHandler;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络接口封装管理类
 */
public class ApiBase3 {
    public static Gson gson = new Gson();
    public static Context mContext;
    public static String strNetErrorMsg;
    /**
     * 网络请求userAgent 标识
     */
    public static String userAgent = "lorbera-android";
    /**
     * Set when tokenOut fires and cleared by a runnable 3000 ms later, so login-expiry codes that
     * arrive in between are ignored.
     */
    private static boolean tokenOutWaiting = false;

    /**
     * 接口初始化
     *
     * @param context
     */
    public static void init(Context context) {
        mContext = context;
        strNetErrorMsg = context.getString(R.string.net_error);
    }

    /**
     * 请求网络
     *
     * @param url    请求url
     * @param params 请求参数
     * @param moldel 响应处理对象
     */
    //----------------------post-------------------------------------------------
    public static void post(final Context context, String url, Map<String, Object> params, final ApiBase.ResponseModel moldel) {
        // With exactly one entry, the parameter goes into the query string and also stays in the
        // body map passed here.
        HttpNewComponent.post(context, getPutDelUrl(url, params), params, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> resultMap = postSuccess(result, moldel, null);
                if ((boolean) resultMap.get("status")) {
                    Object data = resultMap.get("data");
                    moldel.onSuccess(data);
                } else {
                    // postSuccess stores server codes as String but the parse-failure code as
                    // Integer -1. The concatenation turns both into text, e.g. -1 becomes "-1".
                    String code = "" + resultMap.get("code");
                    String message = (String) resultMap.get("message");
                    checkCommonErrorCode(context, code);
                    // Unlike get, put and delete, this passes an empty message on unchanged.
                    moldel.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(String errorCode) {
                // Transport failures skip checkCommonErrorCode, so login-expiry handling covers
                // only codes found inside a parsed reply.
                moldel.onFailure(errorCode, strNetErrorMsg);
            }
        });
    }

    public static void post(final Context context, String url, JSONArray jsonArray, final ApiBase.ResponseModel moldel) {
        // The URL is used as given, because getPutDelUrl applies only to map-based calls.
        HttpNewComponent.post(context, url, jsonArray, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> resultMap = postSuccess(result, moldel, null);
                if ((boolean) resultMap.get("status")) {
                    Object data = resultMap.get("data");
                    moldel.onSuccess(data);
                } else {
                    String code = "" + resultMap.get("code");
                    String message = (String) resultMap.get("message");
                    checkCommonErrorCode(context, code);
                    moldel.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(String errorCode) {
                moldel.onFailure(errorCode, strNetErrorMsg);
            }
        });
    }

    //-----------------------------get------------------------------------------------
    public static void get(final Context mContext, String url, Map<String, Object> params, final ApiBase.ResponseModel moldel) {
        // Parameters are URL encoded and joined in the map's iteration order, and null
        // values are skipped. For example {a=1, b=null} gives url?a=1.
        StringBuffer url1 = new StringBuffer(url);
        if (params != null && !params.isEmpty()) {
            url1.append("?");
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    url1.append(Uri.encode(key));
                    url1.append("=");
                    url1.append(Uri.encode(params.get(key).toString()));
                    url1.append("&");
                }
            }
            // Drops the trailing "&". When every value is null, the removed character is the "?"
            // itself, so {a=null} yields the bare url.
            url1.delete(url1.length() - 1, url1.length());
        }
        HttpNewComponent.get(mContext, url1.toString(), new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> resultMap = postSuccess(result, moldel, null);
                if ((boolean) resultMap.get("status")) {
                    Object data = resultMap.get("data");
                    moldel.onSuccess(data);
                } else {
                    String code = "" + resultMap.get("code");
                    String message = (String) resultMap.get("message");
                    // An empty "msg" from the server is replaced by the fixed fallback text.
                    if (TextUtils.isEmpty(message)) {
                        message = "网络服务异，常请稍后重试";
                    }
                    checkCommonErrorCode(mContext, code);
                    moldel.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(String errorCode) {
                moldel.onFailure(errorCode, strNetErrorMsg);
            }
        });
    }

    //-------------------------------------------------------------
    public static void put(final Context context, String url, Map<String, Object> params, final ApiBase.ResponseModel moldel) {
        // Handles the reply the same way as get, and applies the single-parameter query rule of
        // getPutDelUrl.
        HttpNewComponent.put(context, getPutDelUrl(url, params), params, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> resultMap = postSuccess(result, moldel, null);
                if ((boolean) resultMap.get("status")) {
                    Object data = resultMap.get("data");
                    moldel.onSuccess(data);
                } else {
                    String code = "" + resultMap.get("code");
                    String message = (String) resultMap.get("message");
                    if (TextUtils.isEmpty(message)) {
                        message = "网络服务异，常请稍后重试";
                    }
                    checkCommonErrorCode(context, code);
                    moldel.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(String errorCode) {
                moldel.onFailure(errorCode, strNetErrorMsg);
            }
        });
    }

    //-------------------------------------------------------------
    public static void delete(final Context context, String url, Map<String, Object> params, final ApiBase.ResponseModel moldel) {
        // Same as put, but sent as DELETE.
        HttpNewComponent.delete(context, getPutDelUrl(url, params), params, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> resultMap = postSuccess(result, moldel, null);
                if ((boolean) resultMap.get("status")) {
                    Object data = resultMap.get("data");
                    moldel.onSuccess(data);
                } else {
                    String code = "" + resultMap.get("code");
                    String message = (String) resultMap.get("message");
                    if (TextUtils.isEmpty(message)) {
                        message = "网络服务异，常请稍后重试";
                    }
                    checkCommonErrorCode(context, code);
                    moldel.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(String errorCode) {
                moldel.onFailure(errorCode, strNetErrorMsg);
            }
        });
    }
    //-------------------------------------------------------------------------

    private static String getPutDelUrl(String url, Map<String, Object> params) {
        // Rewrites the URL only when the map holds exactly one entry. {id=7} gives url?id=7,
        // {id=null} gives url again once the "?" is removed, and two or more entries leave url
        // unchanged.
        String url2 = url;
        if(params!=null && !params.isEmpty() && params.size()==1){
            StringBuffer url1 = new StringBuffer(url);
            url1.append("?");
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    url1.append(Uri.encode(key));
                    url1.append("=");
                    url1.append(Uri.encode(params.get(key).toString()));
                    url1.append("&");
                }
            }
            url1.delete(url1.length() - 1, url1.length());
            url2 = url1.toString();
        }
        return url2;
    }

    /**
     * 文件上传
     *
     * @param url    文件上传请求url
     * @param params 请求数据集
     * @param file   上传文件
     * @param moldel 异步回调对象
     */
    public static void uploadFile(String url, Map<String, Object> params, File file, final ApiBase.ResponseModel moldel) {
        // Does no status parsing and no token check. The raw body string goes to onSuccess, so the
        // callback's T must accept a String.
        HttpNewComponent.upload(url, params, file, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String result) {
                moldel.onSuccess(result);
            }

            @Override
            public void onFailure(String errorCode) {
                moldel.onFailure(errorCode, strNetErrorMsg);
            }
        });
    }
    //-------------------------------------------------------------------------

    /**
     * 全部请求成功后数据统一处理
     *
     * @param data
     * @param moldel
     * @return
     */
    private static Map<String, Object> postSuccess(String data, ApiBase.ResponseModel moldel, Type type) {
        // Expects {"code":"00000","data":...} on success and {"code":...,"msg":...} otherwise.
        // getString also coerces a numeric code to its text, so 503 and "503" match alike. A
        // missing key or a Gson mismatch falls through to the catch.
        Map<String, Object> resultMap = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            String code = json.getString("code");
            Log.d("HttpComponent_code", "code：" + code);
            //业务后台接口请求成功，并返回正常的数据集
            if ("00000".equals(code)) {
                Object result = json.get("data");
                // A string payload skips Gson and is returned as is. Other values, JSON null
                // included, are parsed from their text into the callback's type argument, or else
                // into the given type, or are dropped to null when neither exists.
                if (!(result instanceof String)) {
                    if (moldel != null) {
                        // moldel's class must directly implement ResponseModel with a concrete
                        // type argument, as in new ResponseModel<Foo>(){}. Otherwise the cast to
                        // ParameterizedType fails and the reply becomes code -1.
                        Type goType = moldel.getClass().getGenericInterfaces()[0];
                        ParameterizedType p = (ParameterizedType) goType;
                        Type[] actualTypes = p.getActualTypeArguments();
                        if (actualTypes.length > 0) {
                            goType = actualTypes[0];
                        } else {
                            goType = null;
                        }
                        result = gson.fromJson(result.toString(), goType);
                    } else if (type != null) {
                        result = gson.fromJson(result.toString(), type);
                    } else {
                        result = null;
                    }
                }
                resultMap.put("status", true);
                resultMap.put("data", result != null ? result : null);
            } else {
                // "msg" is read before the 503 check, so even a 503 reply without it becomes code
                // -1.
                String message = json.getString("msg");
                resultMap.put("status", false);
                resultMap.put("code", code);
                String connstant = "503";
                // A 503 replaces the server's message with a fixed one.
                if (connstant.equals(code)) {
                    resultMap.put("message", "服务器异常请稍后重试");
                } else {
                    resultMap.put("message", message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMap.put("status", false);
            resultMap.put("code", -1);
            resultMap.put("message", "数据转换异常");
        }
        return resultMap;
    }

    /**
     * Acts only on the three expiry codes. The first one in a window sets the flag, calls tokenOut
     * with the caller's context and a fixed message, and then posts a reset 3000 ms later on the
     * calling thread's Looper. Repeats before that reset return at once.
     */
    private static void checkCommonErrorCode(Context context, String code) {
        // 这些错误码均按登录失效处理
        String code1 = "A00004";
        String code2 = "A00008";
        String code3 = "A00009";
        if (code1.equals(code) || code2.equals(code) || code3.equals(code)) {
            if (tokenOutWaiting == true) {
                return;
            }
            tokenOutWaiting = true;
            FrameworkLibManager.getLibListener().tokenOut(context,"登录状态已过期，请重新登录");
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    tokenOutWaiting = false;
                }
            };
            handler.postDelayed(runnable, 3000);// 延迟3秒
        }
    }
}
