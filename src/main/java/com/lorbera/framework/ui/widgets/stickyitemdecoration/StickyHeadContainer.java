/*
 * Tracks which section header the overlay shows and moves its first child vertically. onDataChange
 * forwards a position to the page's callback only when it differs from the last one. reset clears
 * that memory, so the next call always forwards.
 */
package com.lorbera.framework.ui.widgets.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 盖在 RecyclerView 顶部的吸顶头容器，里面放一份分组头布局。
 * StickyItemDecoration 通知当前吸顶的分组位置（DataCallback.onDataChange，由页面填充内容）
 * 和上移距离（scrollChild）。
 */
public class StickyHeadContainer extends FrameLayout {

    /**
     * -1 means no section is shown yet, so any real position counts as a change.
     */
    private int mDataPosition = -1;
    private DataCallback mDataCallback;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface DataCallback {
        void onDataChange(int position);
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    /**
     * 吸顶的分组头换成了 position 处的那个
     */
    public void onDataChange(int position) {
        if (position == mDataPosition) {
            return;
        }
        mDataPosition = position;
        if (mDataCallback != null) {
            mDataCallback.onDataChange(position);
        }
    }

    /**
     * 把头布局上移 -offset（offset ≤ 0）
     */
    public void scrollChild(int offset) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null) {
            // Translation moves only the drawing, so the container keeps its size while the child
            // is pushed up.
            child.setTranslationY(offset);
        }
    }

    /**
     * 头布局回到原位，并忘掉当前分组（下次重新回调 onDataChange）
     */
    public void reset() {
        mDataPosition = -1;
        scrollChild(0);
    }

    public int getChildHeight() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // With no child, the container's own height stands in.
        return child != null ? child.getHeight() : getHeight();
    }
}
