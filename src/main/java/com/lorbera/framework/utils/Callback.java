/*
 * Carries one asynchronous outcome: a response on success, or a code and message.
 */
package com.lorbera.framework.utils;

/**
 * 通用异步结果回调
 */
public interface Callback {

    void onSuccess(Object response);

    void onFailure(int code, String message);
}
