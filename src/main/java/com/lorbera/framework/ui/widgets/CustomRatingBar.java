/*
 * Draws five star outlines side by side and fills each from the left by its share of mStar, so 3.5
 * fills three stars and half of the fourth. Star size comes from an exact height or an 18dp
 * default in onMeasure, and onSizeChanged fits it to the final size and rebuilds one star path
 * that onDraw reuses for every star. Touch maps the x position to a whole number of stars, stores
 * it through setStar and calls the listener only when the value changes.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorbera.framework.R;

/**
 * 星级评分条：5 颗星，可显示小数分（按比例填充）。
 * 可点击时（默认）点按或滑动按整颗星评分并回调 OnRatingChangeListener；setClickable(false) 后只做显示。
 */
public class CustomRatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    /**
     * 18dp in px, used when the height is not exact.
     */
    private final int mDefaultStarSize;
    private final int mStarSpacing;
    /**
     * Real star size set in onSizeChanged; it is 0 before that, and onDraw then draws nothing.
     */
    private int mStarSize;
    /**
     * Current rating, kept in 0..5 by setStar.
     */
    private float mStar;
    private OnRatingChangeListener mOnRatingChangeListener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mDefaultStarSize = (int) (18 * density);
        mStarSpacing = (int) (4 * density);
        mEmptyPaint.setColor(context.getResources().getColor(R.color.rating_bar_star_empty));
        mFillPaint.setColor(context.getResources().getColor(R.color.rating_bar_star_fill));
        // 默认可点评分；布局里写了 android:clickable 时以布局为准
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "clickable") == null) {
            setClickable(true);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }

    /**
     * 设置显示的星数（0~5，可带小数）。不回调监听。
     */
    public void setStar(float star) {
        // Clamps out-of-range input: 7 becomes 5 and -1 becomes 0.
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = mDefaultStarSize;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // An exact height fixes the star size as that height minus vertical padding; width
            // then asks for 5 stars and 4 gaps, e.g. 5 * 54 + 4 * 12 = 318 px plus padding.
            size = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        }
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * size + (STAR_COUNT - 1) * mStarSpacing;
        int height = getPaddingTop() + getPaddingBottom() + size;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int byHeight = h - getPaddingTop() - getPaddingBottom();
        int byWidth = (w - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * mStarSpacing) / STAR_COUNT;
        // Takes the smaller of what the height and the width allow so all five stars fit even when
        // the view gets less width than it asked for; never negative.
        mStarSize = Math.max(0, Math.min(byHeight, byWidth));
        buildStarPath(mStarSize);
    }

    private void buildStarPath(int size) {
        mStarPath.reset();
        float r = size / 2f;
        float inner = r * 0.4f;
        // Ten points alternate between outer radius r and inner radius 0.4r, 36 degrees apart,
        // starting at the top (-90 degrees); adding r puts the star inside the size-by-size square
        // at the origin.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStarSize <= 0) {
            return;
        }
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            // Each star is drawn in its own translated frame; save and restore undo both the
            // translation and the clip for the next star.
            canvas.translate(getPaddingLeft() + i * (mStarSize + mStarSpacing), getPaddingTop());
            canvas.drawPath(mStarPath, mEmptyPaint);
            // Fraction of star i to fill: with mStar 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and
            // star 4 gets 0.
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                // Clipping to the left part before drawing the filled path leaves the outline
                // visible on the rest of the star.
                canvas.clipRect(0, 0, mStarSize * fill, mStarSize);
                canvas.drawPath(mStarPath, mFillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            // Returning false lets the touch go to other views when rating is read-only or the
            // view is disabled.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // Rounds up by star slot: star 54 px, spacing 12, x = 100 gives 100 / 66 = 1.52,
                // so 2 stars; a touch left of the first star is raised to 1 by the clamp below.
                int star = (int) Math.ceil(x / (mStarSize + mStarSpacing));
                star = Math.max(1, Math.min(STAR_COUNT, star));
                // The listener fires only on a change, so dragging within one star does not repeat
                // the callback.
                if (star != mStar) {
                    setStar(star);
                    if (mOnRatingChangeListener != null) {
                        mOnRatingChangeListener.onRatingChange(star);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Completes the gesture as a normal click so click listeners and accessibility
                    // handling run.
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
