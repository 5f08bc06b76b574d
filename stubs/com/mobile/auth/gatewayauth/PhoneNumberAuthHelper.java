// Stand-in for Aliyun number-auth's PhoneNumberAuthHelper (not served by any registry): carrier one-click login is not available here, so the environment check fails and a token request reports a failure to the listener (the caller then falls back to its own login screen).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    /** Failure code of the stand-in: any code but "700000" (the user chose another login method). */
    public static final String CODE_UNAVAILABLE = "600008";

    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private TokenResultListener listener;
    private AuthUIConfig uiConfig;
    private String sdkInfo;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public void getLoginToken(Context context, int timeout) {
        final String ret = new TokenRet(CODE_UNAVAILABLE, "one-click login is not available", null).toJson();
        handler.post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener l = listener;
                if (l != null) {
                    l.onTokenFailed(ret);
                }
            }
        });
    }

    /** The login page is never shown, so there is nothing to close. */
    public void quitLoginPage() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /** No custom views are registered with this stand-in, so there is nothing to remove. */
    public void removeAuthRegisterViewConfig() {
    }

    /** No SIM card is read here: the carrier is unknown. */
    public String getCurrentCarrierName() {
        return "";
    }
}
