package com.lorbera.framework.utils;

import android.util.Log;

/**
 * Log wrapper that can be switched off (FrameworkLibManager turns it off for the online server).
 */
public class TLog {

    private static boolean isLogEnable = true;

    public static void enableLog() {
        isLogEnable = true;
    }

    public static void disableLog() {
        isLogEnable = false;
    }

    public static void d(String tag, String msg) {
        if (isLogEnable) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLogEnable) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLogEnable) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogEnable) Log.e(tag, msg);
    }
}
