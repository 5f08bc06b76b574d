/*
 * Draws a circular progress ring: a full background circle with a clockwise arc over it whose
 * sweep is currentProgress out of totalProgress. Colours and stroke width come from XML attributes
 * when an AttributeSet is given, and the paints are built afterwards from those values.
 * setProgress stores the value and schedules a redraw.
 */
package com.sx.kaixinhu.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorbera.framework.utils.TLog;
import com.sx.kaixinhu.R;

public class CircleProgressView extends View {

    private String TAG = "CircleProgressView";

    private Paint bgPaint;
    private Paint progressPaint;

    private int bgColor = 0xffe5e5e5;
    private int progressColor = 0xffff0000;

    /**
     * Nothing in this class changes totalProgress, so progress is read on a 0 to 100 scale.
     */
    private float totalProgress = 100;
    private float currentProgress = 0;
    private float strokeWidth = 6;
    
    /**
     * This constructor skips initAttrs, so the paints use the default colours and stroke width.
     */
    public CircleProgressView(Context context) {
        super(context);
        initVariable();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initVariable, because the paints copy the colour and
        // stroke width once at creation.
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, 0, 0);
        // Indices 0, 1 and 2 of the CircleProgressView styleable are background colour, progress
        // colour and stroke width, each with the same default as the field.
        strokeWidth = typedArray.getDimension(2, 6);
        bgColor = typedArray.getColor(0, 0xffE5E5E5);
        progressColor = typedArray.getColor(1, 0xffff0000);
        typedArray.recycle();
    }

    private void initVariable() {

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width is used for both axes, so the ring fits the view when it is square.
        int measuredWidth = getWidth();
        TLog.i(TAG, "onDraw ... " + measuredWidth);

        // The radius is shrunk by half the stroke so the stroke stays inside the view; a width of
        // 100 with stroke 6 gives centre 50 and radius 47, and the outer edge lands at 50.
        canvas.drawCircle(measuredWidth / 2, measuredWidth / 2, (measuredWidth - strokeWidth) / 2, bgPaint);

        // The arc's box is inset by half the stroke to match the circle, and it starts at 270
        // degrees, the top; progress 25 of 100 sweeps 90 degrees clockwise to the right-hand side.
        canvas.drawArc(new RectF(strokeWidth / 2, strokeWidth / 2,
                        measuredWidth - strokeWidth / 2, measuredWidth - strokeWidth / 2),
                270, (currentProgress / totalProgress) * 360, false, progressPaint);
    }

    public void setProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        // postInvalidate queues the redraw, so setProgress can be called from a thread other than
        // the UI thread.
        postInvalidate();
    }
}
