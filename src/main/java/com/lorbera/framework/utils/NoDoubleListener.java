/*
 * Passes a click on to onNoDoubleClick only when MIN_CLICK_DELAY_TIME ms have passed since the
 * last click that was passed on.
 */
package com.lorbera.framework.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：同一个监听器在 MIN_CLICK_DELAY_TIME 内的第二次点击被忽略
 */
public abstract class NoDoubleListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Only clicks that are passed on reset the timer: taps at 0, 600 and 1000 ms pass on the
        // first and third.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
