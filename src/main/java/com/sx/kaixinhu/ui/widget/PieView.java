/*
 * Draws a prize wheel of equal slices and spins it so that a chosen slice stops under the top
 * pointer. setValue supplies the names and images. rotate starts a ValueAnimator that writes
 * mRotation and invalidates on every frame. onDraw turns the whole canvas by mRotation before
 * painting the slices, names and images. When a spin ends without being cancelled, the listener
 * gets the target slice's name.
 */
package com.sx.kaixinhu.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 抽奖转盘：每个奖品一个扇形（名称 + 图片），第 0 个扇形开始时在正上方（指针处）。
 * rotate(i) 转几圈后停在第 i 个奖品，停下后回调 RotateListener.value(名称)。
 */
public class PieView extends View {

    private static final int[] SLICE_COLORS = {0xFFFFF3D6, 0xFFFFC94D};
    /**
     * Full turns added to every spin before it settles on the target.
     */
    private static final int TURNS = 6;
    private static final long DURATION = 5000;

    private String[] mStrings;
    private Bitmap[] mBitmaps;
    /**
     * Current wheel angle in degrees, clockwise; it keeps growing from spin to spin instead of
     * wrapping.
     */
    private float mRotation = 0;
    private RotateListener mListener;
    private ValueAnimator mAnimator;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mRect = new RectF();
    private final RectF mBitmapRect = new RectF();

    public PieView(Context context) {
        super(context);
        init();
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTextPaint.setColor(0xFFE0472B);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    /**
     * 可在子线程调用，之后用 postInvalidate 刷新
     */
    public void setValue(String[] strings, Bitmap[] bitmaps) {
        mStrings = strings;
        mBitmaps = bitmaps;
    }

    public void setListener(RotateListener listener) {
        mListener = listener;
    }

    /**
     * 转到第 index 个奖品
     */
    public void rotate(final int index) {
        if (mStrings == null || index < 0 || index >= mStrings.length) {
            return;
        }
        if (mAnimator != null) {
            // A new spin replaces a running one; the old spin's cancel flag stops its callback.
            mAnimator.cancel();
        }
        float sweep = 360f / mStrings.length;
        // 第 index 个扇形中心在 -90 + index * sweep + 旋转角，旋转角 ≡ -index * sweep (mod 360) 时它在正上方
        float base = mRotation - (mRotation % 360);
        // With 4 prizes (sweep 90) and index 1, the offset is 270, so slice 1's centre at -90 + 90
        // + 270 ends at the top; index 0 gives offset 0.
        float end = base + 360 * TURNS + (360 - index * sweep) % 360;
        mAnimator = ValueAnimator.ofFloat(mRotation, end);
        mAnimator.setDuration(DURATION);
        // A factor of 2 slows the wheel strongly towards the end.
        mAnimator.setInterpolator(new DecelerateInterpolator(2f));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so this flag keeps a cancelled
                // spin from reporting a prize.
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && mListener != null) {
                    mListener.value(mStrings[index]);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Local copies keep one consistent pair of arrays for the whole pass, even if setValue
        // runs on another thread meanwhile.
        String[] strings = mStrings;
        if (strings == null || strings.length == 0) {
            return;
        }
        Bitmap[] bitmaps = mBitmaps;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The wheel is the largest circle that fits inside the padded area.
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / strings.length;

        canvas.save();
        canvas.rotate(mRotation, cx, cy);
        for (int i = 0; i < strings.length; i++) {
            mSlicePaint.setColor(SLICE_COLORS[i % SLICE_COLORS.length]);
            // Start angles are shifted back by half a slice, so slice 0 is centred on -90 degrees,
            // straight up.
            canvas.drawArc(mRect, -90 - sweep / 2 + i * sweep, sweep, true, mSlicePaint);
        }
        Rect textBounds = new Rect();
        for (int i = 0; i < strings.length; i++) {
            canvas.save();
            // 把第 i 个扇形转到正上方画，文字和图片都朝向圆心外
            canvas.rotate(i * sweep, cx, cy);
            String text = strings[i] == null ? "" : strings[i];
            mTextPaint.getTextBounds(text, 0, text.length(), textBounds);
            // A baseline 0.78 radius above the centre, plus half the text height, puts the name
            // near the rim.
            float textY = cy - radius * 0.78f + textBounds.height() / 2f;
            canvas.drawText(text, cx, textY, mTextPaint);
            if (bitmaps != null && i < bitmaps.length && bitmaps[i] != null) {
                float size = radius * 0.3f;
                // The image is a 0.3-radius square spanning 0.65 to 0.35 radius above the centre,
                // below the name.
                float top = cy - radius * 0.65f;
                mBitmapRect.set(cx - size / 2, top, cx + size / 2, top + size);
                canvas.drawBitmap(bitmaps[i], null, mBitmapRect, mBitmapPaint);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // Stops frame updates once the view leaves the window.
            mAnimator.cancel();
        }
    }

    public interface RotateListener {
        void value(String value);
    }
}
