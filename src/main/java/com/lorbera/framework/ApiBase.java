/*
 * Sends POST requests through HttpComponent, either asynchronously to a ResponseMoldel callback or
 * synchronously with a return value. It turns a JSON body shaped like
 * {"status":{"code":...,"message":...},"result":...} into a typed result. Both paths hand the raw
 * body to postSuccess, which always returns a map holding "status" plus either "data" or an int
 * "code" and a "message", and the callers branch on that map. init must run first, because the
 * error text that transport failures report stays null until it does.
 */
package com.lorbera.framework;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.HttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiBase {
    /**
     * Shared parser that postSuccess uses for every successful result.
     */
    public static Gson gson = new Gson();
    public static Context mContext;
    public static String strNetErrorMsg;
    /**
     * 网络请求userAgent 标识
     */
    public static String userAgent = "lorbera-android";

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
     * Prints the type argument of an anonymous ResponseMoldel<String> using the same reflection as
     * postSuccess, so the output is class java.lang.String.
     */
    public static void main(String[] args) {
        ResponseMoldel<String> modle = new ResponseMoldel<String>() {

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(int code, String message) {

            }
        };
        Type[] ts = modle.getClass().getGenericInterfaces();
        ParameterizedType p = (ParameterizedType) ts[0];
        Type[] actualTypes = p.getActualTypeArguments();
        for (Type t : actualTypes) {
            System.out.println(t);
        }
    }

    // ------------------------------------------------------------

    /**
     * 请求网络
     *
     * @param url     请求url
     * @param params  请求参数
     * @param moldel  响应处理对象
     */
    public static void post(final Context context, String url, Map<String, Object> params, final ResponseMoldel moldel) {
        // Routes the body through postSuccess, which resolves the target type from moldel's
        // generic interface, and then calls exactly one of onSuccess or onFailure.
        HttpComponent.post(context,url, params, userAgent, new HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> resultMap = postSuccess(result, moldel, null);
                // These unboxing casts never meet null: postSuccess puts "status" on every path,
                // and puts "code" and "message" on every failure path.
                if ((boolean) resultMap.get("status")) {
                    Object data = resultMap.get("data");
                    moldel.onSuccess(data);
                } else {
                    int code = (int) resultMap.get("code");
                    String message = (String) resultMap.get("message");
                    moldel.onFailure(code, message);
                }
            }
            @Override
            public void onFailure(int errorCode) {
                // Transport failures pass on the HttpComponent error code together with the text
                // set by init.
                moldel.onFailure(errorCode, strNetErrorMsg);
            }
        });
    }

    /**
     * 同步网络请求
     *
     * @param url         请求url
     * @param params      请求参数
     * @param clazz       响应数据json 解析类型
     */
    public static <T> T postSynchronous(String url, Map<String, Object> params, final Class clazz) {
        // Returns null both on transport failure and on a non-200 code, and only logs the reason,
        // so a caller cannot tell a failure from null data. The cast to T is unchecked, so a type
        // mismatch shows up as a ClassCastException where the caller assigns the result.
        HttpComponent.SynchronousData sync = HttpComponent.postSynchronous(url, params, userAgent);
        if (sync.isSuccessful()) {
            String data = sync.getResultData();
            Map<String, Object> resultMap = postSuccess(data, null, clazz);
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

    //-------------------------------------------------------------------------

    /**
     * 全部请求成功后数据统一处理
     *
     * @param data
     * @param moldel
     * @return
     */
    private static Map<String, Object> postSuccess(String data, ResponseMoldel moldel, Class clazz) {
        // A body that parses but lacks "status", "result" or the code throws a JSONException,
        // which the catch turns into code -1. Because "result" is read before the code check, even
        // an error reply must contain it.
        Map<String, Object> resultMap = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            JSONObject json2 = json.getJSONObject("status");
            Object result = json.get("result");
            int code = json2.getInt("code");
            //业务后台接口请求成功，并返回正常的数据集
            if (code == 200) {
                Object data2 = null;
                if (moldel != null) {
                    // moldel's class must directly implement ResponseMoldel with a concrete type
                    // argument, as in new ResponseMoldel<User>(){}. A class that implements it raw
                    // yields a plain Class here, the cast fails, and the catch reports code -1.
                    Type type = moldel.getClass().getGenericInterfaces()[0];
                    ParameterizedType p = (ParameterizedType) type;
                    Type[] actualTypes = p.getActualTypeArguments();
                    Type dataType = null;
                    if (actualTypes.length > 0) {
                        dataType = actualTypes[0];
                    }
                    data2 = gson.fromJson(result.toString(), dataType);
                } else if (clazz != null) {
                    data2 = gson.fromJson(result.toString(), clazz);
                }
                resultMap.put("status", true);
                resultMap.put("data", data2);
            }
            //业务后台接口请求成功，但返回了错误码
            else {
                String message = json2.getString("message");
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

    // ------------------------------------------------------------

    /**
     * 请求响应处理接口
     *
     * @param <T>
     */
    public interface ResponseMoldel<T> {
        /**
         * 请求成功逻辑处理
         *
         * @param data data 数据
         */
        public void onSuccess(T data);

        /**
         * 请求失败逻辑处理
         *
         * @param code    响应接口code 编码
         * @param message 错误描述
         */
        public void onFailure(int code, String message);

    }

    // ------------------------------------------------------------

    public interface ResponseModel<T> {
        /**
         * 请求成功逻辑处理
         *
         * @param data data 数据
         */
        public void onSuccess(T data);

        /**
         * 请求失败逻辑处理
         *
         * @param code    响应接口code 编码
         * @param message 错误描述
         */
        public void onFailure(String code, String message);

    }

    // ------------------------------------------------------------

    /**
     * 取消请求
     *
     * @param tag
     */
    public static void cancel(Object tag) {
        // BaseDialogFragment.onDestroy cancels through HttpComponent.cancel the same way, passing
        // itself as the tag.
        HttpComponent.cancel(tag);
    }
}
