/*
 * Hides the soft keyboard through InputMethodManager, using the window token of either a given
 * view or the activity's currently focused view.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyboardUtil {

    /**
     * 隐藏软键盘（以当前获得焦点的 view 为准，没有焦点时不做处理）
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideSoftKeyboard(activity, focus);
        }
    }

    /**
     * 隐藏 view 所在窗口的软键盘
     */
    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Flags 0 hides the keyboard however it was opened, not only when it was shown
            // implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
