/*
 * Draws a line chart on a canvas. setValue stores the axes, the data lines and the dashed
 * reference lines, then asks for a redraw. onDraw sizes the plot area from the label widths and
 * heights, then paints in this order: the grid with y labels, the x labels, the reference lines,
 * and each data line with optional fill, point circles and value text. Every vertical position
 * comes from valueToY, and every horizontal position is the centre of one of count equal columns.
 * All text shares labelPaint, so each section sets the alignment before it draws.
 */
package com.sx.kaixinhu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sx.kaixinhu.model.LineChartDataModel;
import com.sx.kaixinhu.model.LineChartScopeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 折线图：横坐标为 xScale 的文字，纵坐标刻度为 yScale（从小到大，首尾即范围）。
 * 每条线按横坐标文字从 LineChartDataModel.getData() 取值，没有值的点跳过。
 * scope 为水平虚线参考线；hasSharp 为 true 时在线下方填充阴影（有背景色用背景色，否则用半透明的线色）。
 */
public class LineChartView extends View {

    private static final int AXIS_COLOR = 0xFFE5E5E5;
    private static final int LABEL_COLOR = 0xFF999999;

    private List<String> xScale;
    private List<Float> yScale;
    private List<LineChartDataModel> lines;
    private List<LineChartScopeModel> scopes;
    /**
     * 0 means no fill colour was given, so the fill falls back to the line's own colour at low
     * alpha.
     */
    private int shapeColor = 0;
    private boolean hasSharp;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scopePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pixels per dp, read once in init; every gap, stroke width and radius below is a multiple of
     * it.
     */
    private float dp;

    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dp = getResources().getDisplayMetrics().density;
        axisPaint.setColor(AXIS_COLOR);
        axisPaint.setStrokeWidth(dp);
        labelPaint.setColor(LABEL_COLOR);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * dp);
        fillPaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(2 * dp);
        scopePaint.setStyle(Paint.Style.STROKE);
        scopePaint.setStrokeWidth(dp);
        // Reference lines use 6 dp dashes with 4 dp gaps.
        scopePaint.setPathEffect(new DashPathEffect(new float[]{6 * dp, 4 * dp}, 0));
    }

    public void setValue(List<String> xScale, List<Float> yScale, List<LineChartDataModel> lines,
                         List<LineChartScopeModel> scopes, int backgroundColor, boolean hasSharp) {
        this.xScale = xScale;
        this.yScale = yScale;
        this.lines = lines;
        this.scopes = scopes;
        this.shapeColor = backgroundColor;
        this.hasSharp = hasSharp;
        invalidate();
    }

    /**
     * Gives no reference lines and colour 0, so any fill uses each line's own colour.
     */
    public void setValue(List<String> xScale, List<Float> yScale, List<LineChartDataModel> lines, boolean hasSharp) {
        setValue(xScale, yScale, lines, null, 0, hasSharp);
    }

    /**
     * Whole values print without decimals; others round to one decimal. For example, 3.0 gives
     * "3", and 2.46 gives Math.round(24.6) = 25, then 2.5.
     */
    private static String formatValue(float value) {
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(Math.round(value * 10) / 10f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least one column and two y ticks are needed, because the first and last ticks define
        // the value range.
        if (xScale == null || xScale.isEmpty() || yScale == null || yScale.size() < 2) {
            return;
        }
        float yMin = yScale.get(0);
        float yMax = yScale.get(yScale.size() - 1);
        // An empty or reversed range would divide by zero or flip the chart in valueToY, so
        // nothing is drawn.
        if (yMax <= yMin) {
            return;
        }
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;

        // The widest tick label sets the left margin, so the right-aligned labels fit left of the
        // plot.
        float yLabelWidth = 0;
        for (Float y : yScale) {
            yLabelWidth = Math.max(yLabelWidth, labelPaint.measureText(formatValue(y)));
        }
        float scopeTextWidth = 0;
        if (scopes != null) {
            for (LineChartScopeModel scope : scopes) {
                if (scope.getText() != null) {
                    scopeTextWidth = Math.max(scopeTextWidth, labelPaint.measureText(scope.getText()));
                }
            }
        }
        float left = getPaddingLeft() + yLabelWidth + 8 * dp;
        // The right margin is at least 12 dp and grows to fit the widest reference-line label,
        // which is drawn 4 dp right of the plot.
        float right = getWidth() - getPaddingRight() - Math.max(12 * dp, scopeTextWidth + 4 * dp);
        // Top leaves one text line for value labels above the highest points; bottom leaves one
        // line plus 8 dp for the x labels.
        float top = getPaddingTop() + textHeight + 4 * dp;
        float bottom = getHeight() - getPaddingBottom() - textHeight - 8 * dp;
        if (right <= left || bottom <= top) {
            return;
        }

        // 纵坐标刻度和横向网格线
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (Float y : yScale) {
            float py = valueToY(y, yMin, yMax, top, bottom);
            canvas.drawLine(left, py, right, py, axisPaint);
            // Subtracting half of ascent plus descent centres the text vertically on the grid
            // line.
            canvas.drawText(formatValue(y), left - 6 * dp, py - (fm.ascent + fm.descent) / 2, labelPaint);
        }

        // 横坐标文字
        int count = xScale.size();
        // Each x label gets an equal column and sits at its centre. With 300 px and 6 labels,
        // stepX is 50 and the centres fall 25, 75, 125 … px right of left.
        float stepX = (right - left) / count;
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float px = left + stepX * (i + 0.5f);
            // A baseline of bottom + 6 dp - ascent puts the top of the text 6 dp below the plot.
            canvas.drawText(xScale.get(i), px, bottom + 6 * dp - fm.ascent, labelPaint);
        }

        // 参考线
        if (scopes != null) {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            for (LineChartScopeModel scope : scopes) {
                if (scope.getyLineValue() == null) {
                    continue;
                }
                float py = valueToY(scope.getyLineValue(), yMin, yMax, top, bottom);
                scopePaint.setColor(scope.getLineColor());
                Path path = new Path();
                path.moveTo(left, py);
                path.lineTo(right, py);
                canvas.drawPath(path, scopePaint);
                if (scope.getText() != null) {
                    // labelPaint is shared, so its colour is restored after drawing in the line
                    // colour.
                    int oldColor = labelPaint.getColor();
                    labelPaint.setColor(scope.getLineColor());
                    canvas.drawText(scope.getText(), right + 4 * dp, py - (fm.ascent + fm.descent) / 2, labelPaint);
                    labelPaint.setColor(oldColor);
                }
            }
        }

        if (lines == null) {
            return;
        }
        for (LineChartDataModel line : lines) {
            Map<String, Float> data = line.getData();
            if (data == null) {
                continue;
            }
            List<PointF> points = new ArrayList<>();
            // Kept parallel to points, so index i gives the value printed above point i.
            List<Float> values = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Float value = data.get(xScale.get(i));
                // Columns without a value are skipped, so the path joins the neighbouring points
                // straight across the gap.
                if (value == null) {
                    continue;
                }
                points.add(new PointF(left + stepX * (i + 0.5f), valueToY(value, yMin, yMax, top, bottom)));
                values.add(value);
            }
            if (points.isEmpty()) {
                continue;
            }
            Path path = new Path();
            path.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 1; i < points.size(); i++) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
            // A fill needs at least two points to enclose an area; it drops from the last point to
            // bottom, runs back under the first point, and closes.
            if (hasSharp && points.size() > 1) {
                Path fill = new Path(path);
                fill.lineTo(points.get(points.size() - 1).x, bottom);
                fill.lineTo(points.get(0).x, bottom);
                fill.close();
                // Alpha 0x33 is about 20% opacity of the line colour.
                fillPaint.setColor(shapeColor != 0 ? shapeColor
                        : Color.argb(0x33, Color.red(line.getLineColor()), Color.green(line.getLineColor()), Color.blue(line.getLineColor())));
                canvas.drawPath(fill, fillPaint);
            }
            // The fill is painted before the stroke, so the line stays on top of it.
            linePaint.setColor(line.getLineColor());
            canvas.drawPath(path, linePaint);

            for (int i = 0; i < points.size(); i++) {
                PointF p = points.get(i);
                if (line.isShowCircle()) {
                    // A white disc followed by a stroked ring in the line colour gives a hollow
                    // marker over the line.
                    circlePaint.setStyle(Paint.Style.FILL);
                    circlePaint.setColor(Color.WHITE);
                    canvas.drawCircle(p.x, p.y, 3 * dp, circlePaint);
                    circlePaint.setStyle(Paint.Style.STROKE);
                    circlePaint.setColor(line.getLineColor());
                    canvas.drawCircle(p.x, p.y, 3 * dp, circlePaint);
                }
                if (line.isShowText()) {
                    int oldColor = labelPaint.getColor();
                    labelPaint.setColor(line.getLineColor());
                    // Set on every point because earlier sections leave the shared paint at RIGHT,
                    // CENTER or LEFT.
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(values.get(i)), p.x, p.y - 6 * dp, labelPaint);
                    labelPaint.setColor(oldColor);
                }
            }
        }
    }

    /**
     * Linear map that puts yMin on bottom and yMax on top. With yMin 0, yMax 100, top 20 and
     * bottom 220, a value of 25 gives 220 - 0.25 * 200 = 170.
     */
    private static float valueToY(float value, float yMin, float yMax, float top, float bottom) {
        return bottom - (value - yMin) / (yMax - yMin) * (bottom - top);
    }
}
