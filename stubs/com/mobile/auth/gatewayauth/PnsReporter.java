// Stand-in for Aliyun number-auth's reporter (not served by any registry): only its log switch is used.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
