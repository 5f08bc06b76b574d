/*
 * Makes a ViewPager page up and down. A page transformer turns each page's horizontal slide into a
 * vertical one, and touch coordinates are swapped so that vertical drags reach ViewPager as
 * horizontal ones.
 */
package com.sx.kaixinhu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 上下翻页的 ViewPager：页面用 PageTransformer 竖向排列，触摸事件交换 x / y 后交给 ViewPager 处理。
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        // No edge glow at the first or last page.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Swaps the axes in proportion: with height 600 and width 400, a touch at y 300
            // becomes x 200. Applying the swap twice gives back the original point.
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 还原坐标，子 View 收到的仍是原始事件
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away from the current one are hidden.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // 抵消 ViewPager 的横向位移，改成竖向
                page.setTranslationX(page.getWidth() * -position);
                // Shifts the page by its own height per unit of position, so the next page sits
                // directly below.
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
