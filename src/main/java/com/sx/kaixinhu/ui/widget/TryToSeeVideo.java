/*
 * Extends the JzvdStd player with two overlay labels, each created on first use: a trial notice at
 * the top start and a speed button at the bottom end. It also passes the error and playing states
 * on to listeners. The speed button opens a list dialog built from SPEEDS; picking an entry stores
 * the speed, passes it to setSpeed and shows it on the button.
 */
package com.sx.kaixinhu.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorbera.framework.utils.DensityUtil;
import com.sx.kaixinhu.R;

import cn.jzvd.JzvdStd;

/**
 * 看护 / 回看的视频播放器：JzvdStd 加上试看提示、倍速按钮，以及出错和开始播放的回调。
 */
public class TryToSeeVideo extends JzvdStd {

    /**
     * Choices in the speed dialog, in this order; the dialog's item index selects from this array.
     */
    private static final float[] SPEEDS = {0.5f, 1.0f, 1.25f, 1.5f, 2.0f};

    private OnErrorListener onErrorListener;
    private OnPlayingListener onPlayingListener;
    private TextView noteView;
    private TextView speedView;
    /**
     * 开始播放时跳到的位置（毫秒）
     */
    private int seekToInAdvance = 0;
    private float speed = 1.0f;

    public TryToSeeVideo(Context context) {
        super(context);
    }

    public TryToSeeVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnPlayingListener(OnPlayingListener onPlayingListener) {
        this.onPlayingListener = onPlayingListener;
    }

    public void setSeekToInAdvance(int seekToInAdvance) {
        this.seekToInAdvance = seekToInAdvance;
    }

    /**
     * 显示 / 隐藏左上角的试看提示
     */
    public void addNoteView(boolean show) {
        // Created and added only once; later calls just switch visibility.
        if (noteView == null) {
            noteView = createLabel(R.string.try_to_see_note);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
            int margin = DensityUtil.dip2px(getContext(), 10);
            params.setMargins(margin, margin, margin, margin);
            addView(noteView, params);
        }
        noteView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示 / 隐藏右下角的倍速按钮，点击后在 activity 上弹出倍速选择
     */
    public void setSpeedControlEnable(final Activity activity, boolean enable) {
        if (speedView == null) {
            speedView = createLabel(R.string.try_to_see_speed);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            int margin = DensityUtil.dip2px(getContext(), 10);
            params.setMargins(margin, margin, margin, margin);
            addView(speedView, params);
        }
        speedView.setVisibility(enable ? View.VISIBLE : View.GONE);
        // The click listener is reset on every call, so the dialog uses the latest activity passed
        // in.
        speedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedDialog(activity);
            }
        });
    }

    private void showSpeedDialog(Activity activity) {
        // A missing or finishing activity can't host a dialog, so the click is ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String[] items = new String[SPEEDS.length];
        for (int i = 0; i < SPEEDS.length; i++) {
            items[i] = speedText(SPEEDS[i]);
        }
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        speed = SPEEDS[which];
                        setSpeed(speed);
                        // Normal speed shows the default button text instead of "1X".
                        speedView.setText(speed == 1.0f ? getContext().getString(R.string.try_to_see_speed) : speedText(speed));
                    }
                })
                .show();
    }

    private static String speedText(float speed) {
        // Trims a trailing ".0", so 2.0 becomes "2X" while 1.25 becomes "1.25X".
        String text = String.valueOf(speed);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "X";
    }

    private TextView createLabel(int textRes) {
        TextView textView = new TextView(getContext());
        textView.setText(textRes);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setBackgroundResource(R.drawable.bg_try_to_see_label);
        // 8 dp of horizontal and 3 dp of vertical padding around the label text.
        int h = DensityUtil.dip2px(getContext(), 8);
        int v = DensityUtil.dip2px(getContext(), 3);
        textView.setPadding(h, v, h, v);
        return textView;
    }

    @Override
    protected void onStateError() {
        // The base player handles the error first, then the listener is told.
        super.onStateError();
        if (onErrorListener != null) {
            onErrorListener.onError();
        }
    }

    /**
     * 进入播放状态时调用
     */
    protected void onStatePlaying() {
        if (onPlayingListener != null) {
            onPlayingListener.onPlaying();
        }
    }

    public interface OnErrorListener {
        void onError();
    }

    public interface OnPlayingListener {
        void onPlaying();
    }
}
