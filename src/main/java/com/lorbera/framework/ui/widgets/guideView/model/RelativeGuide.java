/*
 * Inflates an explanatory layout and places it on one side of a highlight rectangle inside a
 * FrameLayout layer by setting its gravity and margins. getGuideLayout returns the view without
 * adding it, so the caller attaches it. onLayoutInflated runs last, after the layout params are in
 * place.
 */
package com.lorbera.framework.ui.widgets.guideView.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorbera.framework.ui.widgets.guideView.core.Controller;

/**
 * 摆在高亮区域旁边的说明布局。gravity 为 Gravity.LEFT/TOP/RIGHT/BOTTOM，表示放在高亮区域的哪一边，
 * offset 是离开高亮区域的距离（px，可为负，负数时向高亮区域里压）。
 * 布局加载后调用 onLayoutInflated，子类在这里填充内容、设置点击。
 */
public class RelativeGuide {

    private final int layout;
    private final int gravity;
    private final int offset;

    public RelativeGuide(int layout, int gravity, int offset) {
        this.layout = layout;
        this.gravity = gravity;
        this.offset = offset;
    }

    protected void onLayoutInflated(View view, Controller controller) {
    }

    /**
     * 加载说明布局并按高亮区域设置它在引导层（FrameLayout）中的位置
     */
    public View getGuideLayout(FrameLayout guideLayout, RectF rect, Controller controller) {
        // Inflating against guideLayout without attaching gives FrameLayout.LayoutParams, which
        // the cast on the next line needs.
        View view = LayoutInflater.from(guideLayout.getContext()).inflate(layout, guideLayout, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // 引导层刚加进父布局、还没布局时用父布局的大小（两者一样大）
        View sizeSource = guideLayout.getWidth() > 0 || !(guideLayout.getParent() instanceof View)
                ? guideLayout : (View) guideLayout.getParent();
        int width = sizeSource.getWidth();
        int height = sizeSource.getHeight();
        // Any gravity other than LEFT, TOP or RIGHT is treated as BOTTOM.
        switch (gravity) {
            case Gravity.LEFT:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                // The view is anchored to the right edge, so its right side lands offset px left
                // of the highlight. Width 1080, rect.left 300 and offset 20 give rightMargin 800,
                // which puts the right edge at x 280.
                lp.rightMargin = (int) (width - rect.left + offset);
                lp.topMargin = (int) rect.top;
                break;
            case Gravity.TOP:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                // Anchored to the bottom edge and measured up from the layer's bottom, mirroring
                // the LEFT case.
                lp.bottomMargin = (int) (height - rect.top + offset);
                lp.leftMargin = (int) rect.left;
                break;
            case Gravity.RIGHT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.leftMargin = (int) (rect.right + offset);
                lp.topMargin = (int) rect.top;
                break;
            case Gravity.BOTTOM:
            default:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.topMargin = (int) (rect.bottom + offset);
                lp.leftMargin = (int) rect.left;
                break;
        }
        view.setLayoutParams(lp);
        onLayoutInflated(view, controller);
        return view;
    }
}
