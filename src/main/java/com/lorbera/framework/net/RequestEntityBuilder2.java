package com.lorbera.framework.net;

import java.util.HashMap;
import java.util.Map;

/**
 * ApiBase2 请求参数构建：业务参数加上公共参数（如 token）
 */
public class RequestEntityBuilder2 {
    private static final Map<String, Object> commonParams = new HashMap<>();

    public static void addCommonParams(String key, Object value) {
        commonParams.put(key, value);
    }

    public static Map<String, Object> build(Map<String, ?> rawMap) {
        Map<String, Object> params = new HashMap<>(commonParams);
        if (rawMap != null) {
            params.putAll(rawMap);
        }
        return params;
    }
}
