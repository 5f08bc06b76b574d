/*
 * On every list draw, finds the header-type item at or before the first visible position and hands
 * its position to the container, which forwards only changes. It then looks among the attached
 * children for the next header to work out how far the overlay must move up. It reports that
 * offset, or the absence of any header, to the listener. The listener moves or hides the overlay;
 * this class never calls scrollChild itself.
 */
package com.lorbera.framework.ui.widgets.stickyitemdecoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 分组头吸顶：列表每次绘制时找出第一个可见项所属的分组头（viewType 为 stickyHeadType 的项），
 * 交给 StickyHeadContainer 显示；下一个分组头滚到它下沿时把它往上推。
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer mStickyHeadContainer;
    private final int mStickyHeadType;
    private OnStickyChangeListener mOnStickyChangeListener;

    public StickyItemDecoration(StickyHeadContainer stickyHeadContainer, int stickyHeadType) {
        mStickyHeadContainer = stickyHeadContainer;
        mStickyHeadType = stickyHeadType;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener listener) {
        mOnStickyChangeListener = listener;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int firstVisible = findFirstVisiblePosition(parent.getLayoutManager());
        int stickyPosition = -1;
        if (adapter != null && firstVisible != RecyclerView.NO_POSITION) {
            // Scans backwards from the first visible item. Taking the min with the last index
            // keeps the scan inside the adapter if the positions and the item count disagree.
            for (int i = Math.min(firstVisible, adapter.getItemCount() - 1); i >= 0; i--) {
                if (adapter.getItemViewType(i) == mStickyHeadType) {
                    stickyPosition = i;
                    break;
                }
            }
        }
        // Also reached with no adapter, an empty list, or an unsupported layout manager.
        if (stickyPosition == -1) {
            if (mOnStickyChangeListener != null) {
                mOnStickyChangeListener.onInVisible();
            }
            return;
        }
        mStickyHeadContainer.onDataChange(stickyPosition);

        // 下一个分组头进入吸顶头的范围时，吸顶头跟着上移
        int offset = 0;
        int headHeight = mStickyHeadContainer.getChildHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first such child in child order ends the search, whether or not it is close
            // enough to push.
            if (position > stickyPosition && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == mStickyHeadType) {
                int top = child.getTop();
                if (top < headHeight) {
                    // Example: an overlay 120px high with the next header's top at 80 gives offset
                    // -40. At a top of 120 or more the offset stays 0.
                    offset = Math.min(0, top - headHeight);
                }
                break;
            }
        }
        if (mOnStickyChangeListener != null) {
            mOnStickyChangeListener.onScrollable(offset);
        }
    }

    private int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int min = RecyclerView.NO_POSITION;
            for (int p : positions) {
                // The smallest valid first position across all spans wins; NO_POSITION entries are
                // skipped.
                if (p != RecyclerView.NO_POSITION && (min == RecyclerView.NO_POSITION || p < min)) {
                    min = p;
                }
            }
            return min;
        }
        return RecyclerView.NO_POSITION;
    }
}
