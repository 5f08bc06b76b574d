package com.lorbera.framework.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * Device model, e.g. "MI 8".
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
