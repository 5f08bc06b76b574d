// Stand-in for Aliyun number-auth's TokenResultListener (com.mobile.auth.gatewayauth, not served by any registry): receives the token result as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
