/*
 * Describes one highlighted area and turns it into a rectangle in the coordinate space of a target
 * view. getRectF subtracts the target's window position from the view's and widens every side by
 * padding. getRound and getOptions hand the corner radius and the attached settings to whatever
 * draws the layer.
 */
package com.lorbera.framework.ui.widgets.guideView.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 一个高亮区域：要露出的 view、形状、圆角、向外扩展的边距，以及附带的说明布局。
 */
public class HighLight {

    /** 高亮形状（目前只有圆角矩形，圆角为 0 时即矩形） */
    public enum Shape {
        ROUND_RECTANGLE
    }

    private final View view;
    private final int round;
    private final int padding;
    private final HighlightOptions options;

    public HighLight(View view, Shape shape, int round, int padding, HighlightOptions options) {
        this.view = view;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }

    public int getRound() {
        return round;
    }

    public HighlightOptions getOptions() {
        return options;
    }

    /**
     * 高亮区域在 target 坐标系中的位置（含 padding）；view 为空时返回空区域
     */
    public RectF getRectF(View target) {
        RectF rect = new RectF();
        // With no view the result is an empty rectangle.
        if (view == null) {
            return rect;
        }
        int[] viewLocation = new int[2];
        int[] targetLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        target.getLocationInWindow(targetLocation);
        float left = viewLocation[0] - targetLocation[0];
        float top = viewLocation[1] - targetLocation[1];
        // Example: a view at window (100, 300), 200x50, a target at (0, 80) and padding 10 give
        // (90, 210, 310, 280).
        rect.set(left - padding, top - padding, left + view.getWidth() + padding, top + view.getHeight() + padding);
        return rect;
    }
}
