/*
 * Shows one styled toast at a time, centred: each new message cancels the previous toast and
 * builds a new one. Between onPause and onResume messages are held instead of shown, keeping only
 * the latest message and duration, which onResume then shows, so the owner must forward both
 * lifecycle calls.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.R;

/**
 * 自定义样式的 Toast。一次只显示一条，新消息替换正在显示的；
 * 页面 onPause 之后收到的消息先保留（只保留最后一条），到 onResume 时再显示。
 */
public class CustomToast {

    private final Context mContext;
    /**
     * Current toast, kept so the next message or cancel() can take it down.
     */
    private Toast mToast;
    private boolean isPaused = false;
    private String pendingMsg;
    private int pendingDuration;

    public CustomToast(Context context) {
        mContext = context;
    }

    public void showMessage(int resId) {
        showMessage(mContext.getString(resId));
    }

    public void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG，或毫秒数（超过 2000 按长时间显示）
     */
    public void showMessage(String msg, int duration) {
        // Null or empty messages are ignored, also while paused, leaving any held message
        // unchanged.
        if (msg == null || msg.length() == 0) {
            return;
        }
        if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
            // Millisecond values are mapped: 3000 becomes LENGTH_LONG, 1500 LENGTH_SHORT; the two
            // constants pass through.
            duration = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        }
        if (isPaused) {
            pendingMsg = msg;
            pendingDuration = duration;
            return;
        }
        cancel();
        View view = LayoutInflater.from(mContext).inflate(R.layout.framework_toast, null);
        TextView tvMsg = view.findViewById(R.id.tv_toast_msg);
        tvMsg.setText(msg);
        mToast = Toast.makeText(mContext.getApplicationContext(), msg, duration);
        // The inflated view replaces the default one, so the text set on tvMsg is what appears.
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public void onPause() {
        isPaused = true;
    }

    public void onResume() {
        isPaused = false;
        if (pendingMsg != null) {
            String msg = pendingMsg;
            // Clearing first, with isPaused already false, makes showMessage display the message
            // instead of storing it again.
            pendingMsg = null;
            showMessage(msg, pendingDuration);
        }
    }
}
