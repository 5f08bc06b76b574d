/*
 * Shows the given text as a short-duration toast on the given context.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 简单的短时提示
 */
public class ToastUtils {

    public static void s(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
