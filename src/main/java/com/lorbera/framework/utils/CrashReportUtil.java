/*
 * Logs the message of a handled exception under TAG through TLog, then passes it to Bugly's
 * CrashReport.postCatchedException; the String variant first wraps the text in a new Exception.
 */
package com.lorbera.framework.utils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports handled problems to Bugly without crashing the app.
 */
public class CrashReportUtil {
    private static final String TAG = "CrashReportUtil";

    public static void postCatchedException(String message) {
        postCatchedException(new Exception(message));
    }

    public static void postCatchedException(Exception e) {
        TLog.e(TAG, String.valueOf(e.getMessage()));
        CrashReport.postCatchedException(e);
    }
}
