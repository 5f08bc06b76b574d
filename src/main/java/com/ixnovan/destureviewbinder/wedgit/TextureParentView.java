/*
 * Keeps ancestor views from stealing a touch gesture once a finger lands on this frame. During a
 * move it hands interception back when two pointers are down, or when its single child is scaled.
 * Every event still goes on to the normal FrameLayout dispatch.
 */
package com.ixnovan.destureviewbinder.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TextureParentView extends FrameLayout {
    String TAG = "CustomView";

    public TextureParentView(Context context) {
        super(context);
    }

    public TextureParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //事件分發，即上級控件調用下級控件，無論能否獲得事件都必須消耗一個事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A child is tracked only when there is exactly one. With zero or several children, the
        // one-finger scaled check can never pass.
        int count = getChildCount();
        View child = null;
        if (count == 1) {
            child = getChildAt(0);
        }
        int action = ev.getAction();
        int pointers = ev.getPointerCount();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //由down事件开始启动这里，父View不再拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //通过指針個數分辨出是縮放還是拖拽
                if (pointers == 1 && child != null && surfaceScaleChanged(child)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (pointers == 2) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Uses exact float comparison, so any scale other than exactly 1 on either axis counts as
     * changed, e.g. 1.0001 or 0.5.
     */
    private boolean surfaceScaleChanged(View child) {
        float scaleX = child.getScaleX();
        float scaleY = child.getScaleY();
        if (scaleX != 1 || scaleY != 1) {
            return true;
        }
        return false;
    }
}
