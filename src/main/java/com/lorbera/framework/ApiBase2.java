/*
 * Wraps HttpComponent POST, synchronous POST and file upload for a backend whose replies carry a
 * top-level "code" (1000 means success), "result" and "info". Each POST first adds a "sign" value
 * from SignUtil to the caller's map, then parses the body through postSuccess into a status map
 * that the callers branch on. The context-taking post also checks failure codes: 1107 opens a
 * three-second window through the shared tokenOutWaiting flag and is never passed to the callback.
 */
package com.lorbera.framework;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.HttpResponseHandler;
import com.lorbera.framework.utils.SignUtil;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络接口封装管理类
 */
public class ApiBase2 {
    public static Gson gson = new Gson();
    public static Context mContext;
    public static String strNetErrorMsg;
    /**
     * 网络请求userAgent 标识
     */
    public static String userAgent = "lorbera-android";
    /**
     * Shared by checkCommonErrorCode, setTokenOutWaiting and delayChangeState. Once set to true,
     * it is cleared by a runnable posted 3000 ms later.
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
     * @param url     请求url
     * @param params  请求参数
     * @param moldel  响应处理对象
     */
    public static void post(final Context context, String url, Map<String, Object> params, final ApiBase.ResponseMoldel moldel) {
        // The signature is computed before "sign" is put, and the key then stays in the caller's
        // map. The map must be mutable, since put on an unmodifiable map throws
        // UnsupportedOperationException.
        params.put("sign", SignUtil.getSign(params));
        HttpComponent.post(context,url, params, userAgent, new HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> resultMap = postSuccess(result, moldel, null);
                if ((boolean) resultMap.get("status")) {
                    Object data = resultMap.get("data");
                    // The raw call reaches the callback's bridge method, which casts data to its
                    // T. A mismatch throws ClassCastException here and is turned into
                    // onFailure(-1, ...), possibly after part of onSuccess has already run.
                    try {
                        moldel.onSuccess(data);
                    } catch (Exception e) {
                        Log.e("net", "onSuccess handling failed", e);
                        moldel.onFailure(-1, "数据转换异常");
                    }
                } else {
                    int code = (int) resultMap.get("code");
                    String message = (String) resultMap.get("message");
                    checkCommonErrorCode(context, code);
                    // Code 1107 is handled only by checkCommonErrorCode above, and every other
                    // code reaches onFailure.
                    if (code != 1107) {
                        moldel.onFailure(code, message);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                moldel.onFailure(errorCode, strNetErrorMsg);
            }
        });
    }

    /**
     * 请求网络 无loading 效果
     *
     * @param url     请求url
     * @param params  请求参数
     * @param moldel  响应处理对象
     */
    public static void post(String url, Map<String, Object> params, final ApiBase.ResponseMoldel moldel) {
        params.put("sign", SignUtil.getSign(params));
        // Unlike the context-taking post, this one checks no failure codes, so 1107 reaches
        // onFailure like any other code.
        HttpComponent.post(url, params, userAgent, new HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> resultMap = postSuccess(result, moldel, null);
                if ((boolean) resultMap.get("status")) {
                    Object data = resultMap.get("data");
                    try {
                        moldel.onSuccess(data);
                    } catch (Exception e) {
                        Log.e("net", "onSuccess handling failed", e);
                        moldel.onFailure(-1, "数据转换异常");
                    }
                } else {
                    int code = (int) resultMap.get("code");
                    String message = (String) resultMap.get("message");
                    moldel.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                moldel.onFailure(errorCode, strNetErrorMsg);
            }
        });
    }

    /**
     * 同步网络请求
     *
     * @param url         请求url
     * @param params      请求参数
     * @param type 响应数据json 解析类型
     */
    public static <T> T postSynchronous(String url, Map<String, Object> params, final Type type) {
        // Takes a Type rather than a Class, so a generic type such as one from a Gson TypeToken
        // can be used. A null return covers transport failure, a code other than 1000 and a null
        // result alike.
        params.put("sign", SignUtil.getSign(params));
        HttpComponent.SynchronousData sync = HttpComponent.postSynchronous(url, params, userAgent);
        if (sync.isSuccessful()) {
            String data = sync.getResultData();
            Map<String, Object> resultMap = postSuccess(data, null, type);
            if ((boolean) resultMap.get("status")) {
                Object data2 = resultMap.get("data");
                return (T) data2;
            } else {
                Log.d("net", "code:" + (int) resultMap.get("code") + "  message:" + (String) resultMap.get("message"));
                return null;
            }
        } else {
            Log.d("net", "code:-1" + "  message:" + "网络请求失败");
            return null;
        }
    }

    /**
     * 文件上传
     *
     * @param url         文件上传请求url
     * @param params      请求数据集
     * @param file        上传文件
     * @param moldel      异步回调对象
     */
    public static void uploadFile(String url, Map<String, Object> params, File file, final ApiBase.ResponseMoldel moldel) {
        // No sign is added and postSuccess is skipped. The raw body string goes straight to
        // onSuccess, so the callback's T must accept a String or its bridge cast throws.
        HttpComponent.upload(url, params, file, new HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                moldel.onSuccess(result);
            }

            @Override
            public void onFailure(int errorCode) {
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
    private static Map<String, Object> postSuccess(String data, ApiBase.ResponseMoldel moldel, Type type) {
        Map<String, Object> resultMap = new HashMap<>();
        try {
            // "result" is read only when the code is 1000, so an error reply needs only "code" and
            // "info". A missing key throws and becomes code -1.
            JSONObject json = new JSONObject(data);
            int code = json.getInt("code");
            //业务后台接口请求成功，并返回正常的数据集
            if (code == 1000) {
                Object result = json.get("result");
                // A string result skips Gson and is returned as is, e.g. "result":"ok" gives "ok".
                // Other values go through Gson, and JSON null turns into the text null, which Gson
                // maps to a null result.
                if (!(result instanceof String)) {
                    if (moldel != null) {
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
                        // With neither a callback nor a type, a non-string result is dropped and
                        // data is null.
                        result = null;
                    }
                }
                resultMap.put("status", true);
                resultMap.put("data", result != null ? result : null);
            }
            //业务后台接口请求成功，但返回了错误码
            else {
                String message = json.getString("info");
                resultMap.put("status", false);
                resultMap.put("code", code);
                resultMap.put("message", message);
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
     * Every call schedules a reset 3 s later, so setting the flag to true lasts only until that
     * timer fires.
     */
    public static void setTokenOutWaiting(boolean state) {
        tokenOutWaiting = state;
        delayChangeState();
    }

    /**
     * Only code 1107 does anything here, and while the flag is set, a further 1107 returns at
     * once.
     */
    private static void checkCommonErrorCode(Context context, int code) {
        if (code == 1107) {
            if (tokenOutWaiting == true) {
                return;
            }
            tokenOutWaiting = true;
            delayChangeState();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws if that thread has none. Each
     * call posts its own timer, so an earlier timer can clear a later setting: setting true at 0 s
     * and again at 2 s leaves the flag false at 3 s.
     */
    public static void delayChangeState() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                tokenOutWaiting = false;
            }
        };
        handler.postDelayed(runnable, 3000);// 延迟3秒
    }
}
