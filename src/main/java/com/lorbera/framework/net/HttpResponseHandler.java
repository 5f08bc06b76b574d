package com.lorbera.framework.net;

/**
 * HttpComponent 请求回调，失败时返回 http 状态码（网络异常为 -1）
 */
public interface HttpResponseHandler {
    void onSuccess(String result);

    void onFailure(int errorCode);
}
