/*
 * A two-method callback whose failure carries a String code, which HttpComponent.upload parses
 * into an int.
 */
package com.lorbera.framework.net;

/**
 * HttpNewComponent 请求回调，失败时返回错误码文本
 */
public interface HttpNewResponseHandler {
    void onSuccess(String result);

    void onFailure(String errorCode);
}
