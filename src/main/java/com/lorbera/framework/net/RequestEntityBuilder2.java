/*
 * Builds request parameters by copying a shared static map filled by addCommonParams and adding
 * the saved login token when the token is missing or empty. The call's own values are then laid
 * over the result. Because build copies the map, it never alters the common parameters.
 */
package com.lorbera.framework.net;

import android.text.TextUtils;

import com.lorbera.framework.BasePreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * ApiBase2 请求参数构建：业务参数加上公共参数（如 token）。
 * 没有设置 token 公共参数时，用登录保存的 token（与 HttpNewComponent 的请求头相同）。
 */
public class RequestEntityBuilder2 {
    private static final Map<String, Object> commonParams = new HashMap<>();

    public static void addCommonParams(String key, Object value) {
        commonParams.put(key, value);
    }

    public static Map<String, Object> build(Map<String, ?> rawMap) {
        Map<String, Object> params = new HashMap<>(commonParams);
        if (params.get("token") == null || TextUtils.isEmpty(params.get("token").toString())) {
            params.put("token", BasePreferences.get("token", String.class));
        }
        // Call values go in last, so any key in rawMap, token included, overrides the common
        // value; a null rawMap yields only the common parameters and the token.
        if (rawMap != null) {
            params.putAll(rawMap);
        }
        return params;
    }
}
