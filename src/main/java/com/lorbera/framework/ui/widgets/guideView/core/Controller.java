/*
 * Shows a list of guide pages one at a time over a FrameLayout and records in shared preferences,
 * under the label, that the guide was shown. show checks that record, picks the container, marks
 * the label as shown and opens page 0. Each page is a GuideLayout that darkens the container, cuts
 * rounded holes over the highlighted views and adds their guide views. A tap moves to the next
 * page when the page allows it, and moving past the last page removes the overlay. currentLayout
 * and currentIndex hold the page now displayed, and showPage and remove keep them in step.
 */
package com.lorbera.framework.ui.widgets.guideView.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.widgets.guideView.model.GuidePage;
import com.lorbera.framework.ui.widgets.guideView.model.HighLight;
import com.lorbera.framework.ui.widgets.guideView.model.HighlightOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示和移除一组引导页。引导层是盖在 anchor（不是 FrameLayout 时为整个页面内容）上的半透明蒙层，
 * 高亮区域挖空，说明布局摆在高亮区域旁边。
 */
public class Controller {

    /**
     * Preferences file holding one boolean per label.
     */
    private static final String PREFS_NAME = "newbie_guide";

    private final Activity activity;
    private final View anchor;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> guidePages;
    private FrameLayout container;
    private GuideLayout currentLayout;
    /**
     * -1 whenever no page is displayed.
     */
    private int currentIndex = -1;

    public Controller(Activity activity, View anchor, String label, boolean alwaysShow, List<GuidePage> guidePages) {
        this.activity = activity;
        this.anchor = anchor;
        this.label = label;
        this.alwaysShow = alwaysShow;
        // A copy, so later changes to the caller's list do not affect this controller.
        this.guidePages = new ArrayList<>(guidePages);
    }

    /**
     * 显示第一页。label 显示过且没有 alwaysShow 时不显示。
     */
    public void show() {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A label seen before stops the guide unless alwaysShow; a null label is never checked.
        if (!alwaysShow && label != null && sp.getBoolean(label, false)) {
            return;
        }
        // No pages, or a page already displayed: a second show call is ignored.
        if (guidePages.isEmpty() || currentLayout != null) {
            return;
        }
        // An anchor that is not a FrameLayout is ignored and the activity's content view is used
        // instead.
        container = anchor instanceof FrameLayout ? (FrameLayout) anchor
                : (FrameLayout) activity.findViewById(android.R.id.content);
        if (label != null) {
            // Recorded when the guide starts, not when it finishes.
            sp.edit().putBoolean(label, true).apply();
        }
        showPage(0);
    }

    /**
     * 移除引导层（所有页）
     */
    public void remove() {
        if (currentLayout != null && container != null) {
            container.removeView(currentLayout);
        }
        currentLayout = null;
        currentIndex = -1;
    }

    private void showPage(int index) {
        // The old page is removed before the index check, so a tap on the last page also takes it
        // away.
        if (currentLayout != null) {
            container.removeView(currentLayout);
            currentLayout = null;
        }
        // Past the end the overlay is removed and the index reset: with 2 pages, a tap on page 1
        // calls showPage(2), which lands here.
        if (index >= guidePages.size()) {
            remove();
            return;
        }
        currentIndex = index;
        currentLayout = new GuideLayout(activity, guidePages.get(index));
        // MATCH_PARENT makes the overlay cover the container, and adding it last draws it above
        // the container's other children.
        container.addView(currentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called after the overlay is added; the highlight rectangles are computed against the
        // container.
        currentLayout.addGuideViews(container);
    }

    /**
     * 蒙层：画半透明背景并挖空高亮区域，子 view 是各高亮区域的说明布局
     */
    private class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final List<HighLight> highLights = new ArrayList<>();
        private final List<RectF> rects = new ArrayList<>();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int backgroundColor;

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            backgroundColor = context.getResources().getColor(R.color.guide_view_background);
            // CLEAR erases to transparent whatever it draws over, which cuts the highlight holes
            // in the dark mask.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // FrameLayout skips onDraw by default, so the mask would not be painted without this.
            setWillNotDraw(false);
            // 蒙层拦下所有点击，不让下面的页面响应
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at tap time; when it is false the clickable overlay still
                    // takes the tap but the page stays.
                    if (GuideLayout.this.page.isEverywhereCancelable()) {
                        // currentIndex belongs to the Controller, so this moves to the next page
                        // of the whole guide.
                        showPage(currentIndex + 1);
                    }
                }
            });
        }

        /**
         * 位置按 container 计算：蒙层铺满 container，坐标与它一致
         */
        void addGuideViews(FrameLayout container) {
            // rects and highLights are filled in step, so index i in both refers to the same
            // highlight for onDraw.
            for (HighLight highLight : page.getHighLights()) {
                RectF rect = highLight.getRectF(container);
                highLights.add(highLight);
                rects.add(rect);
                HighlightOptions options = highLight.getOptions();
                if (options != null && options.getRelativeGuide() != null) {
                    // The view returned by getGuideLayout is added as a child of this overlay.
                    addView(options.getRelativeGuide().getGuideLayout(this, rect, Controller.this));
                }
            }
            // Redraws so that the new holes show.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawing into an offscreen layer lets CLEAR erase only the mask color, not the views
            // drawn beneath the overlay.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(backgroundColor);
            for (int i = 0; i < rects.size(); i++) {
                // The same radius is used for both the x and the y corner rounding.
                float round = highLights.get(i).getRound();
                canvas.drawRoundRect(rects.get(i), round, round, clearPaint);
            }
            // Puts the masked layer back onto the canvas.
            canvas.restoreToCount(layer);
        }
    }
}
