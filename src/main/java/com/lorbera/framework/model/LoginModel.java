/*
 * Token pair returned by the login calls: the access token for requests and the refresh token for
 * renewing it.
 */
package com.lorbera.framework.model;

/**
 * 登录令牌 (login / loginByFaceKey / loginOneKey)。
 */
public class LoginModel {
    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
