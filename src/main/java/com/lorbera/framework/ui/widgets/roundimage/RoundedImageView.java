/*
 * Clips the normal image drawing to a rounded rectangle or an oval covering the whole view, then
 * strokes an optional border along the same shape. The attributes are read once in the
 * constructor. onDraw rebuilds the clip path on each draw from the current size.
 */
package com.lorbera.framework.ui.widgets.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorbera.framework.R;

/**
 * ImageView drawn with rounded corners (app:riv_corner_radius) or as an oval (app:riv_oval),
 * optionally with a border (app:riv_border_width, app:riv_border_color).
 */
public class RoundedImageView extends AppCompatImageView {

    private final float mCornerRadius;
    private final boolean mOval;
    private final float mBorderWidth;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        mBorderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, 0xFF000000));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no oval, radius or border there is nothing to clip, so the plain drawing is used.
        if (!mOval && mCornerRadius <= 0 && mBorderWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        if (mOval) {
            mClipPath.addOval(mRect, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        // The clip is restored before the border is drawn, so the stroke is not cut by it.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            float half = mBorderWidth / 2;
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the view.
            mRect.inset(half, half);
            if (mOval) {
                canvas.drawOval(mRect, mBorderPaint);
            } else {
                // The radius shrinks by the same half width so the border follows the clipped
                // curve, and it never goes below 0. For example, radius 12 and border 4 give
                // radius 10 on a rect inset by 2.
                canvas.drawRoundRect(mRect, Math.max(0, mCornerRadius - half), Math.max(0, mCornerRadius - half), mBorderPaint);
            }
        }
    }
}
