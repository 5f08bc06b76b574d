/*
 * A list row that slides its content left through scrollX to uncover menu views placed to the
 * right of the first child. Measuring gives the first child the whole row size and each menu child
 * the row height; layout sets the children side by side, so a scrollX from 0 up to getMenuWidth
 * shows that much of the menu. The nested touch listener on the RecyclerView picks the row under
 * the finger, moves it with dragBy while dragging and calls open or close on release. It remembers
 * one open row so that the next touch elsewhere closes it. open and close animate scrollX, and any
 * new drag or animation first cancels the running one.
 */
package com.lorbera.framework.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List item that can be swiped left to reveal a menu: the first child is the item itself (it gets
 * the full width), the other children are the menu (e.g. a delete button) laid out to its right.
 * The swiping is done by {@link OnSwipeItemTouchListener} added to the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * The running open/close animation, or null when idle.
     */
    private ValueAnimator mAnimator;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = getChildAt(0);
        if (main == null) {
            // With no children the row takes the spec's default size.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            return;
        }
        measureChildWithMargins(main, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // resolveSize fits main's wanted size into the spec: with EXACTLY 1080 and main wanting
        // 500 the row is 1080; with AT_MOST 1080 and main wanting 600 it is 600.
        int width = resolveSize(main.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(main.getMeasuredHeight(), heightMeasureSpec);
        // Main is remeasured exactly at the row size so it fills the row, e.g. the 500 px main
        // above becomes 1080 px.
        if (main.getMeasuredWidth() != width || main.getMeasuredHeight() != height) {
            main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = menu.getLayoutParams();
            // A fixed lp.width is used exactly; MATCH_PARENT or WRAP_CONTENT (negative values)
            // measure UNSPECIFIED, so the menu takes its own wanted width.
            int menuWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x runs along the children: main from 0 to its width, then each menu child right after
        // the previous one; GONE children leave no gap.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The menu can shrink between layouts, so scrollX is clamped: scrollX 200 with a menu now
        // 120 wide becomes 120.
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    /** Total width of the menu children, the most the item can be swiped. */
    public int getMenuWidth() {
        // Uses measured widths, so it is 0 before the first measure or when every menu child is
        // GONE.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isOpen() {
        // Any partial reveal counts as open.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    /**
     * Positive dx moves the content left. The result is clamped to 0..menu width: scrollX 50, menu
     * 200, dx 180 gives 200; dx -80 gives 0.
     */
    void dragBy(int dx) {
        stopAnimation();
        scrollTo(Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx)), 0);
    }

    private void smoothScrollTo(int x) {
        stopAnimation();
        // Already at the target: no animator is started and mAnimator stays null.
        if (getScrollX() == x) {
            return;
        }
        // Animates from the current scrollX to x over 200 ms, setting scrollX on each frame.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        // A detached row is reset to closed, so a recycled row comes back without its menu
        // showing.
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // MarginLayoutParams is required because measureChildWithMargins reads margins from each
        // child's params.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Swipes the SwipeItemLayout rows of a RecyclerView: a horizontal drag opens/closes the row
     * under the finger; only one row is open at a time, and touching anywhere outside the open
     * row's menu closes it.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Touch slop in pixels for this context's screen.
         */
        private final int mTouchSlop;
        /**
         * Row under the current gesture's down event, or null when that child is not a
         * SwipeItemLayout.
         */
        private SwipeItemLayout mCaptured;
        /**
         * Row left open by the last release; the next down outside its menu closes it.
         */
        private SwipeItemLayout mOpened;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private boolean mDragging;
        /** the gesture only closed the open row, it is swallowed */
        private boolean mBlocked;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            switch (e.getActionMasked()) {
                // Each down starts a new gesture and resets all per-gesture state.
                case MotionEvent.ACTION_DOWN: {
                    mDownX = x;
                    mDownY = y;
                    mLastX = x;
                    mDragging = false;
                    mBlocked = false;
                    View child = rv.findChildViewUnder(x, y);
                    mCaptured = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Closes when the touch is on another row, the same row is already closed, or
                    // x is left of the menu's visible edge at getRight() - scrollX. Example: right
                    // 1080 and scrollX 200 put the edge at 880, so a touch at 900 hits the menu
                    // and passes through.
                    if (mOpened != null && (mOpened != mCaptured || !mOpened.isOpen()
                            || x < mOpened.getRight() - mOpened.getScrollX())) {
                        // a touch outside the menu of the open row closes it
                        boolean wasOpen = mOpened.isOpen();
                        mOpened.close();
                        mOpened = null;
                        // If the row was really open, intercepting swallows the whole gesture so
                        // the tap only closes it; a row already closed is just forgotten and the
                        // touch goes on normally.
                        mBlocked = wasOpen;
                        return mBlocked;
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE:
                    if (mBlocked) {
                        return true;
                    }
                    if (mCaptured != null && !mDragging) {
                        float dx = x - mDownX;
                        float dy = y - mDownY;
                        // A drag starts only when horizontal travel passes the slop and beats
                        // vertical travel: with slop 16, dx 20 and dy 5 drag; dx 20 and dy 30
                        // leave the vertical scroll to the list.
                        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                            mDragging = true;
                            // Restarting from here keeps the row from jumping by the slop distance
                            // on the first drag step.
                            mLastX = x;
                            // Keeps the RecyclerView's parent from taking over the horizontal
                            // drag.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                            // Returning true sends the rest of the gesture to onTouchEvent.
                            return true;
                        }
                    }
                    return false;
                default:
                    // Up, cancel and other actions are swallowed only while the gesture is
                    // blocked.
                    return mBlocked;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            // A blocked gesture is eaten until it ends; up or cancel clears the flag for the next
            // one.
            if (mBlocked) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mBlocked = false;
                }
                return;
            }
            if (!mDragging || mCaptured == null) {
                return;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                // Finger moving left gives positive dx and reveals the menu. The cast truncates
                // and mLastX moves by the same whole amount, so the fraction carries over: lastX
                // 500 and x 489.6 give dx 10 and lastX 490.
                int dx = (int) (mLastX - e.getX());
                mCaptured.dragBy(dx);
                mLastX -= dx;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Release past half the menu opens, otherwise closes: with a 200 px menu, scrollX
                // 101 opens and 100 closes.
                if (mCaptured.getScrollX() > mCaptured.getMenuWidth() / 2) {
                    mCaptured.open();
                    mOpened = mCaptured;
                } else {
                    mCaptured.close();
                    if (mOpened == mCaptured) {
                        mOpened = null;
                    }
                }
                mDragging = false;
                mCaptured = null;
            }
        }

        /**
         * Requests from child views are ignored; the listener keeps handling the gesture.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
