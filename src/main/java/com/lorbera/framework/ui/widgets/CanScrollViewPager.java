/*
 * ViewPager that drops out of touch handling while mCanScroll is false, so no swipe starts or
 * continues and pages change only through setCurrentItem. The flag comes from the canScroll
 * attribute or setCanScroll and may be changed at any time.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.lorbera.framework.R;

/**
 * ViewPager whose swiping can be switched off (app:canScroll="false" or setCanScroll(false));
 * pages then change only through setCurrentItem, e.g. from its tabs.
 */
public class CanScrollViewPager extends ViewPager {

    private boolean mCanScroll = true;

    public CanScrollViewPager(Context context) {
        super(context);
    }

    public CanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CanScrollViewPager);
        // Defaults to true when the layout does not set the attribute.
        mCanScroll = a.getBoolean(R.styleable.CanScrollViewPager_canScroll, true);
        a.recycle();
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuiting skips ViewPager's handling entirely; returning false lets child views
        // still receive the touches.
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
