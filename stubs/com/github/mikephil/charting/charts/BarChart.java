// Stand-in for MPAndroidChart 3.0.x (not served by any registry): a bar chart drawn on a Canvas from its BarData, with x labels, left/right y axes and a legend.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;

public class BarChart extends View {

    private static final int LABEL_COLOR = 0xFF666666;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private boolean drawValueAboveBar = true;
    // Share of the bars shown (x) and of their height (y) while animating.
    private float phaseX = 1f;
    private float phaseY = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("#.##");

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is ignored here, while the library draws its text in the chart's bottom
     * right corner.
     */
    public void setDescription(Description description) {
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    // No bar shadows, grid background, borders or touch gestures (highlight, drag, zoom) are
    // drawn or handled here, which is what the callers switch these to.
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    /** Reveals the bars from left to right (Linear is the only easing). */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        animatePhase(durationMillis, true);
    }

    /** Grows the bars from the bottom. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        // The easing argument is ignored here, while the library applies it to the animation.
        animatePhase(durationMillis, false);
    }

    public void animateY(int durationMillis) {
        animatePhase(durationMillis, false);
    }

    private void animatePhase(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (float) animation.getAnimatedValue();
                } else {
                    phaseY = (float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    private float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** {min, max} of a y axis: its own limits, else from the bars scaled on it. */
    private float[] yRange(YAxis axis) {
        float min = 0f;
        float max = 0f;
        boolean any = false;
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getAxisDependency() != axis.getAxisDependency()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                float y = set.getEntryForIndex(i).getY();
                min = any ? Math.min(min, y) : y;
                max = any ? Math.max(max, y) : y;
                any = true;
            }
        }
        if (axis.isAxisMinCustom()) {
            min = axis.getAxisMinimum();
        }
        if (axis.isAxisMaxCustom()) {
            max = axis.getAxisMaximum();
        } else {
            // Only the top gets 10 percent headroom here and the bottom gets none. By default the
            // library leaves 10 percent of the range both above the highest value and below the
            // lowest.
            max += (max - min) * 0.1f;
        }
        // Equal min and max widen upward by 1 here, while the library widens them by 1 in both
        // directions.
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = px(10);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        if (!hasEntries()) {
            paint.setColor(LABEL_COLOR);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float barWidth = data.getBarWidth();
        float[] leftRange = yRange(axisLeft);
        float[] rightRange = yRange(axisRight);

        // x range: the axis limits, else the outer edges of the bars
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                xMin = Math.min(xMin, set.getEntryForIndex(i).getX() - barWidth / 2f);
                xMax = Math.max(xMax, set.getEntryForIndex(i).getX() + barWidth / 2f);
            }
        }
        if (xAxis.isAxisMinCustom()) {
            xMin = xAxis.getAxisMinimum();
        }
        if (xAxis.isAxisMaxCustom()) {
            xMax = xAxis.getAxisMaximum();
        }
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }

        String[] leftLabels = yLabels(axisLeft, leftRange);
        String[] rightLabels = yLabels(axisRight, rightRange);
        float left = getPaddingLeft() + widest(leftLabels) + px(8);
        float right = getWidth() - getPaddingRight() - widest(rightLabels) - px(8);
        float top = getPaddingTop() + textSize;
        float bottom = getHeight() - getPaddingBottom() - textSize - px(8);
        top += drawLegend(canvas, right);

        // y axes: labels, grid lines and axis lines
        drawYAxis(canvas, axisLeft, leftLabels, leftRange, left, right, top, bottom, true);
        drawYAxis(canvas, axisRight, rightLabels, rightRange, left, right, top, bottom, false);
        paint.setColor(LINE_COLOR);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // x labels
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = xAxis.isCenterAxisLabelsEnabled() ? xMin + step / 2f : xMin; x <= xMax; x += step) {
            float cx = left + (x - xMin) / (xMax - xMin) * (right - left);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(LINE_COLOR);
                canvas.drawLine(cx, top, cx, bottom, paint);
            }
            paint.setColor(LABEL_COLOR);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x, xAxis), cx, bottom + textSize + px(4), paint);
        }

        // bars
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (IBarDataSet set : data.getDataSets()) {
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
            float base = Math.max(range[0], Math.min(0f, range[1]));
            float baseY = bottom - (base - range[0]) / (range[1] - range[0]) * (bottom - top);
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x0 = left + (e.getX() - barWidth / 2f - xMin) / (xMax - xMin) * (right - left);
                float x1 = left + (e.getX() + barWidth / 2f - xMin) / (xMax - xMin) * (right - left);
                float y = base + (e.getY() - base) * phaseY;
                float barY = bottom - (y - range[0]) / (range[1] - range[0]) * (bottom - top);
                paint.setColor(set.getColor());
                canvas.drawRect(x0, Math.min(barY, baseY), x1, Math.max(barY, baseY), paint);
                if (set.isDrawValuesEnabled()) {
                    // Value colours are fixed grey or white here, while the library uses the data
                    // set's value text colour.
                    paint.setColor(drawValueAboveBar ? LABEL_COLOR : 0xFFFFFFFF);
                    float valueY = drawValueAboveBar ? Math.min(barY, baseY) - px(3) : Math.min(barY, baseY) + textSize + px(2);
                    canvas.drawText(valueFormat.format(e.getY()), (x0 + x1) / 2f, valueY, paint);
                }
            }
        }
        canvas.restore();
    }

    private String[] yLabels(YAxis axis, float[] range) {
        String[] labels = new String[axis.getLabelCount()];
        for (int i = 0; i < labels.length; i++) {
            // Labels are evenly spaced from min to max without rounding, while the library picks
            // rounded interval values, so its ticks can differ.
            float value = range[0] + (range[1] - range[0]) * i / (labels.length - 1);
            labels[i] = axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return labels;
    }

    private float widest(String[] labels) {
        float widest = 0f;
        for (String label : labels) {
            widest = Math.max(widest, paint.measureText(label));
        }
        return widest;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, String[] labels, float[] range,
                           float left, float right, float top, float bottom, boolean onLeft) {
        paint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < labels.length; i++) {
            float y = bottom - (bottom - top) * i / (labels.length - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(LINE_COLOR);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(LABEL_COLOR);
            canvas.drawText(labels[i], onLeft ? left - px(4) : right + px(4), y + paint.getTextSize() / 3f, paint);
        }
        paint.setColor(LINE_COLOR);
        float x = onLeft ? left : right;
        canvas.drawLine(x, top, x, bottom, paint);
    }

    /** Draws the labelled sets in a row at the top right; returns the height taken from the chart. */
    private float drawLegend(Canvas canvas, float right) {
        // The legend sits at the top right here, while the library's default legend is at the
        // bottom left, below the chart.
        float textSize = paint.getTextSize();
        paint.setTextSize(px(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float x = right;
        float y = getPaddingTop() + paint.getTextSize();
        boolean any = false;
        for (int i = data.getDataSets().size() - 1; i >= 0; i--) {
            IBarDataSet set = data.getDataSets().get(i);
            if (set.getLabel() == null || set.getLabel().length() == 0) {
                continue;
            }
            any = true;
            x -= paint.measureText(set.getLabel());
            paint.setColor(LABEL_COLOR);
            canvas.drawText(set.getLabel(), x, y, paint);
            if (legend.getForm() != Legend.LegendForm.NONE) {
                float size = px(set.getFormSize());
                x -= size + px(4);
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - size, x + size, y, paint);
            }
            x -= px(12);
        }
        float height = any && !legend.isDrawInsideEnabled() ? paint.getTextSize() + px(6) : 0f;
        paint.setTextSize(textSize);
        return height;
    }
}
