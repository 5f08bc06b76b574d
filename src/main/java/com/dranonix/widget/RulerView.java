/*
 * Maps each tick index to a horizontal scroll offset, where tick i sits at i * mLineSpaceWidth px
 * and mOffset is the tick position under the centre line. Drags and Scroller frames all go through
 * setOffset, which clamps the offset, turns it into a tick index and calls the listener only when
 * that index changes. A slow release or a finished Scroller run ends in scrollToSelected, which
 * lines the offset up exactly with the selected tick. onDraw reads only mOffset and the range
 * fields, so any change to them needs invalidate to show.
 */
package com.dranonix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.math.BigDecimal;

/**
 * Horizontal ruler picker: one tick per perValue from minValue to maxValue, a long tick with its
 * value every 10 ticks, a middle one every 5. The tick under the centre line is the selected value;
 * dragging or flinging the ruler reports each new value to the OnValueChangeListener, and the ruler
 * always comes to rest on a tick.
 */
public class RulerView extends View {

    /**
     * Defaults here are replaced by XML attributes in the constructor and later by setValue.
     */
    private float mMinValue = 0;
    private float mMaxValue = 100;
    private float mPerValue = 1;
    /**
     * After applyRange this holds the value of a tick, not the raw value that was asked for.
     */
    private float mSelectorValue = 50;

    private boolean mAlphaEnable;
    private int mLineColor;
    private int mTextColor;
    private float mLineWidth;
    private float mLineSpaceWidth;
    private float mLineMaxHeight;
    private float mLineMidHeight;
    private float mLineMinHeight;
    private float mTextMarginTop;
    private float mTextSize;

    /**
     * Tick count including both ends, e.g. 0..100 in steps of 1 gives 101 ticks.
     */
    private int mTotalLine;
    /**
     * Index of the tick under the centre line, kept in 0..mTotalLine-1.
     */
    private int mSelectedIndex;
    // distance in px from the first tick to the centre line
    private float mOffset;

    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mIndicatorPaint;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Fling thresholds in px per second, scaled for the screen density.
     */
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private float mLastX;
    /**
     * True from ACTION_DOWN until UP or CANCEL, so computeScroll does not start a snap under the
     * finger.
     */
    private boolean mTouching;

    private OnValueChangeListener mListener;

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the look and the range from XML, with the field initialisers as the range defaults,
     * then places the ruler before the first layout.
     */
    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        mAlphaEnable = a.getBoolean(R.styleable.RulerView_alphaEnable, true);
        mLineColor = a.getColor(R.styleable.RulerView_lineColor, Color.parseColor("#C4C4C4"));
        mTextColor = a.getColor(R.styleable.RulerView_textColor, Color.parseColor("#666666"));
        mLineWidth = a.getDimension(R.styleable.RulerView_lineWidth, dp(1));
        mLineSpaceWidth = a.getDimension(R.styleable.RulerView_lineSpaceWidth, dp(8));
        mLineMaxHeight = a.getDimension(R.styleable.RulerView_lineMaxHeight, dp(36));
        mLineMidHeight = a.getDimension(R.styleable.RulerView_lineMidHeight, dp(24));
        mLineMinHeight = a.getDimension(R.styleable.RulerView_lineMinHeight, dp(16));
        mTextMarginTop = a.getDimension(R.styleable.RulerView_textMarginTop, dp(10));
        mTextSize = a.getDimension(R.styleable.RulerView_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mMinValue = a.getFloat(R.styleable.RulerView_minValue, mMinValue);
        mMaxValue = a.getFloat(R.styleable.RulerView_maxValue, mMaxValue);
        mPerValue = a.getFloat(R.styleable.RulerView_perValue, mPerValue);
        mSelectorValue = a.getFloat(R.styleable.RulerView_selectorValue, mSelectorValue);
        a.recycle();

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setColor(mLineColor);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setStrokeWidth(mLineWidth * 3);
        mIndicatorPaint.setColor(Color.parseColor("#3CB371"));

        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // Snaps the initial value to a tick without calling the listener, which cannot have been
        // set yet.
        applyRange(mSelectorValue);
    }

    /**
     * Sets the range and moves the ruler to selectorValue (clamped to the range) without calling
     * the listener. A value on the tick already selected leaves the ruler where it is, so a caller
     * that echoes the reported value back does not disturb a drag in progress.
     */
    public void setValue(float selectorValue, float minValue, float maxValue, float perValue) {
        boolean sameRange = minValue == mMinValue && maxValue == mMaxValue && perValue == mPerValue;
        mMinValue = minValue;
        mMaxValue = maxValue;
        mPerValue = perValue;
        // Because && short-circuits, indexOf only runs when the range is unchanged, so the
        // mTotalLine it clamps against is still current.
        if (sameRange && indexOf(selectorValue) == mSelectedIndex) {
            return;
        }
        // Stops a fling or snap so that computeScroll does not drag the offset away from the new
        // value.
        mScroller.forceFinished(true);
        applyRange(selectorValue);
        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Example: range 0..100, step 1, value 50.4 gives 101 ticks, index 50, value 50 and offset 50
     * * mLineSpaceWidth.
     */
    private void applyRange(float selectorValue) {
        mTotalLine = Math.round((mMaxValue - mMinValue) / mPerValue) + 1;
        mSelectedIndex = indexOf(selectorValue);
        mSelectorValue = valueAt(mSelectedIndex);
        mOffset = mSelectedIndex * mLineSpaceWidth;
    }

    /**
     * Rounds to the nearest tick and clamps, so with range 0..100 and step 1, 120 gives index 100
     * and -3 gives 0.
     */
    private int indexOf(float value) {
        int index = Math.round((value - mMinValue) / mPerValue);
        return Math.max(0, Math.min(mTotalLine - 1, index));
    }

    // exact decimal value of a tick, so 0.1 steps give 28.5 and not 28.500002
    private float valueAt(int index) {
        // Float.toString yields the shortest decimal form, such as "0.1", so BigDecimal multiplies
        // decimal digits and not binary float error.
        return new BigDecimal(Float.toString(mPerValue)).multiply(BigDecimal.valueOf(index))
                .add(new BigDecimal(Float.toString(mMinValue))).floatValue();
    }

    /**
     * mOffset stays within 0..maxOffset(), where the upper end is the offset of the last tick.
     */
    private float maxOffset() {
        return (mTotalLine - 1) * mLineSpaceWidth;
    }

    private void setOffset(float offset) {
        mOffset = Math.max(0, Math.min(maxOffset(), offset));
        // Rounds to the nearest tick, e.g. spacing 21 px and offset 130 gives 6.19 and so index 6;
        // the min guards the top end against rounding.
        int index = Math.min(mTotalLine - 1, Math.round(mOffset / mLineSpaceWidth));
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            mSelectorValue = valueAt(index);
            if (mListener != null) {
                mListener.onValueChange(mSelectorValue);
            }
        }
        // Redraws on every call because the offset also moves within one tick.
        invalidate();
    }

    /**
     * Scroller works in whole pixels, so both ends are rounded; e.g. index 3 at 21 px spacing with
     * offset 60.4 scrolls from 60 to 63 over 200 ms.
     */
    private void scrollToSelected() {
        int target = Math.round(mSelectedIndex * mLineSpaceWidth);
        int start = Math.round(mOffset);
        if (start == target) {
            // Already within rounding of the target, so the exact float offset is set to keep the
            // drawing on the tick.
            mOffset = mSelectedIndex * mLineSpaceWidth;
            invalidate();
            return;
        }
        mScroller.startScroll(start, 0, target - start, 0, 200);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained lazily on the first event of a gesture and recycled on UP or CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a fling in progress so the finger takes hold of the ruler where it is.
                mScroller.forceFinished(true);
                mTouching = true;
                mLastX = event.getX();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Moving the finger right lowers the offset, which brings lower values under the
                // centre.
                setOffset(mOffset + mLastX - x);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // Velocity is negated because the offset grows as the finger moves left; the
                    // fling is bounded to 0..maxOffset().
                    mScroller.fling(Math.round(mOffset), 0, -velocity, 0, 0, Math.round(maxOffset()), 0, 0);
                    // come to rest on a tick
                    int end = Math.round(Math.round(mScroller.getFinalX() / mLineSpaceWidth) * mLineSpaceWidth);
                    // Caps the rounded end, e.g. final x 130 at 21 px spacing ends at 126, and a
                    // round-up past the last tick is held at maxOffset.
                    mScroller.setFinalX(Math.min(end, (int) maxOffset()));
                    invalidate();
                } else {
                    // Too slow to fling, so the ruler eases onto the tick already selected.
                    scrollToSelected();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame feeds the Scroller position into setOffset, so the listener fires as ticks
        // pass the centre.
        if (mScroller.computeScrollOffset()) {
            setOffset(mScroller.getCurrX());
            if (mScroller.isFinished() && !mTouching) {
                // Ends the run on the exact tick; if a short snap scroll starts, its own finish
                // reaches the start == target branch and stops there.
                scrollToSelected();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the padding, the tallest tick, the label margin and 1.5 times the text size;
        // the width comes from the measure spec.
        int height = (int) (getPaddingTop() + mLineMaxHeight + mTextMarginTop + mTextSize * 1.5f + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float top = getPaddingTop();
        // Draws only ticks within half the width on either side, e.g. offset 400, centre 540,
        // spacing 21 gives indices 0 to 45.
        int first = Math.max(0, (int) Math.floor((mOffset - centerX) / mLineSpaceWidth));
        int last = Math.min(mTotalLine - 1, (int) Math.ceil((mOffset + centerX) / mLineSpaceWidth));
        for (int i = first; i <= last; i++) {
            // The tick at mOffset lands on centerX; the others are placed at their distance in px
            // from it.
            float x = centerX + i * mLineSpaceWidth - mOffset;
            int alpha = 255;
            if (mAlphaEnable && centerX > 0) {
                // Alpha falls linearly from 255 at the centre to 0 at the edges; the centerX > 0
                // check avoids dividing by zero before layout.
                alpha = (int) (255 * (1 - Math.abs(x - centerX) / centerX));
                alpha = Math.max(0, Math.min(255, alpha));
            }
            mLinePaint.setAlpha(alpha);
            float lineHeight;
            // Labels are chosen by index from minValue, so with min 3 and step 1 they read 3, 13,
            // 23.
            if (i % 10 == 0) {
                lineHeight = mLineMaxHeight;
                mTextPaint.setAlpha(alpha);
                // stripTrailingZeros turns 30.0 into 30, and toPlainString keeps 10 from printing
                // as 1E+1.
                String text = new BigDecimal(Float.toString(valueAt(i))).stripTrailingZeros().toPlainString();
                canvas.drawText(text, x, top + mLineMaxHeight + mTextMarginTop + mTextSize, mTextPaint);
            } else if (i % 5 == 0) {
                lineHeight = mLineMidHeight;
            } else {
                lineHeight = mLineMinHeight;
            }
            canvas.drawLine(x, top, x, top + lineHeight, mLinePaint);
        }
        // centre line marking the selected value
        canvas.drawLine(centerX, top, centerX, top + mLineMaxHeight + mLineMinHeight / 2, mIndicatorPaint);
    }

    /**
     * Converts dp to px with the display density.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
