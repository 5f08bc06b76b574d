/*
 * Moves a header and a content view down together while the finger pulls, and drives a small
 * status machine. It goes INIT, then PREPARE while pulling, LOADING during a refresh, COMPLETE
 * while sliding back, and INIT again at offset 0. Touches are tracked in dispatchTouchEvent, so a
 * pull is detected even when the content consumes the events. mOffset is the one shared
 * displacement: onLayout reapplies it after each layout pass, and setOffset shifts both views by
 * the difference in between. Subclasses show progress through onPtrStatusChanged, while the
 * PtrHandler decides when a pull may start and is told when a refresh begins.
 */
package com.lorbera.framework.ui.widgets.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container. Its last child is the content; with two children the first one is the
 * header shown above the content while it is pulled down. Releasing the pull beyond the header
 * height (64dp without a header) starts a refresh through the {@link PtrHandler}; refreshComplete()
 * ends it and the content slides back.
 */
public class PtrFrameLayout extends FrameLayout {

    protected static final int PTR_STATUS_INIT = 1;
    protected static final int PTR_STATUS_PREPARE = 2;
    protected static final int PTR_STATUS_LOADING = 3;
    protected static final int PTR_STATUS_COMPLETE = 4;

    /**
     * Finger travel is divided by this, so 170px of movement pulls the content 100px.
     */
    private static final float RESISTANCE = 1.7f;
    private static final int DURATION = 250;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private int mStatus = PTR_STATUS_INIT;
    /** how far the content is pulled down, px */
    private int mOffset;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private final int mPagingTouchSlop;
    private final List<View> mLazySlopViews = new ArrayList<>();
    private float mDownX;
    private float mDownY;
    private float mStartY;
    /**
     * Offset at the moment the pull started; the pull distance is added to it.
     */
    private int mStartOffset;
    /**
     * Slop in use for the current gesture, chosen on ACTION_DOWN.
     */
    private int mSlop;
    private boolean mPulling;
    private boolean mIgnoreGesture;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration conf = ViewConfiguration.get(context);
        mTouchSlop = conf.getScaledTouchSlop();
        mPagingTouchSlop = conf.getScaledPagingTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        if (count > 0) {
            // The last child is the content. With only one child there is no header, unless
            // setHeaderView already put one at index 0.
            mContent = getChildAt(count - 1);
        }
        if (mHeaderView == null && count > 1) {
            mHeaderView = getChildAt(0);
        }
    }

    /** Puts a header view above the content. */
    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            // Replacing removes the old header, so at most one header is a child.
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    /**
     * Inside this view (a list with sideways-swiped rows) a pull starts only after the larger
     * paging touch slop, and a gesture that goes sideways first never pulls.
     */
    public void addUseLazyPapingTouchSlopView(RecyclerView view) {
        mLazySlopViews.add(view);
    }

    /** Shows the header and starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        // Ignored while a pull, refresh or slide-back is in progress, or when there is no handler
        // to start.
        if (mStatus != PTR_STATUS_INIT || mPtrHandler == null) {
            return;
        }
        // Before the first layout the header height is unknown, so the call is retried on a later
        // message-loop turn until the layout has a height.
        if (getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    autoRefresh();
                }
            });
            return;
        }
        startRefresh();
    }

    /** Ends the refresh: the content slides back to the top. */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        // The animator moves COMPLETE back to INIT once the offset reaches 0.
        setStatus(PTR_STATUS_COMPLETE);
        animateOffsetTo(0);
    }

    protected int getRefreshHeight() {
        // An unmeasured header (height 0) falls back to 64dp, for example 192px at density 3.
        if (mHeaderView != null && mHeaderView.getMeasuredHeight() > 0) {
            return mHeaderView.getMeasuredHeight();
        }
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    /** Called when the status changes or the pull crosses the refresh height; for headers. */
    protected void onPtrStatusChanged(int status, boolean overRefreshHeight) {
    }

    private void setStatus(int status) {
        mStatus = status;
        onPtrStatusChanged(status, mOffset >= getRefreshHeight());
    }

    private void startRefresh() {
        // The status goes to LOADING before animating, so an animation that starts at offset 0
        // (autoRefresh) does not reset it to INIT on its first frame.
        setStatus(PTR_STATUS_LOADING);
        animateOffsetTo(getRefreshHeight());
        mPtrHandler.onRefreshBegin(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            // With default gravity, super.onLayout puts each child at the top. The header is moved
            // up by its own height and down by mOffset, so its bottom meets the content's top.
            mHeaderView.offsetTopAndBottom(mOffset - mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(mOffset);
        }
    }

    private void setOffset(int offset) {
        // Shifts by the change only, because the views already carry the previous offset from
        // onLayout or earlier calls.
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        boolean wasOver = mOffset >= getRefreshHeight();
        mOffset = offset;
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(delta);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(delta);
        }
        invalidate();
        // Reports only during a pull and only when the threshold is crossed; !wasOver is the new
        // state. With a 180px header, going from 170 to 185 reports true once, and going from 185
        // back to 175 reports false once.
        if (mStatus == PTR_STATUS_PREPARE && wasOver != (offset >= getRefreshHeight())) {
            onPtrStatusChanged(mStatus, !wasOver);
        }
    }

    private void animateOffsetTo(int target) {
        // Cancelling first keeps two animators from both writing mOffset.
        stopAnimation();
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setOffset(value);
                // Reaching 0 outside LOADING ends a slide-back, whether it follows refreshComplete
                // or a short pull.
                if (value == 0 && mStatus != PTR_STATUS_LOADING) {
                    setStatus(PTR_STATUS_INIT);
                }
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, or without content or a handler, events pass straight through.
        if (!isEnabled() || mContent == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                mIgnoreGesture = false;
                // Touches that start inside a registered, shown list need the larger paging slop.
                mSlop = isInLazySlopView(ev) ? mPagingTouchSlop : mTouchSlop;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull is decided once per gesture and only from INIT, so no new pull starts
                // during a refresh or slide-back.
                if (!mPulling && !mIgnoreGesture && mStatus == PTR_STATUS_INIT) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    // Sideways motion past the slop, in any gesture, rules out pulling until the
                    // next ACTION_DOWN.
                    if (Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(dy)) {
                        mIgnoreGesture = true;
                    } else if (dy > mSlop && dy > Math.abs(dx)
                            && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                        mPulling = true;
                        // Pull distance is measured from here, so the slop already travelled does
                        // not make the content jump.
                        mStartY = ev.getY();
                        mStartOffset = mOffset;
                        stopAnimation();
                        setStatus(PTR_STATUS_PREPARE);
                        // the content stops handling this gesture
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent through the normal child dispatch so children drop the gesture.
                        // Later moves are consumed here and never reach them.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPulling) {
                    // Clamped at 0, so moving back up past the start cannot lift the content above
                    // its rest position.
                    setOffset(Math.max(0, mStartOffset + (int) ((ev.getY() - mStartY) / RESISTANCE)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // Over the threshold, the content settles at exactly the refresh height while
                    // loading. Otherwise it slides back to 0, and the animator returns the status
                    // to INIT.
                    if (mOffset >= getRefreshHeight()) {
                        startRefresh();
                    } else {
                        animateOffsetTo(0);
                    }
                    // Consumed, so children get no ACTION_UP after the cancel they were sent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isInLazySlopView(MotionEvent ev) {
        Rect rect = new Rect();
        int[] self = new int[2];
        int[] other = new int[2];
        getLocationOnScreen(self);
        for (View view : mLazySlopViews) {
            view.getLocationOnScreen(other);
            // Screen positions are made relative to this layout to match ev.getX and ev.getY,
            // which are in this view's coordinates at dispatch.
            rect.set(other[0] - self[0], other[1] - self[1], other[0] - self[0] + view.getWidth(), other[1] - self[1] + view.getHeight());
            if (view.isShown() && rect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return false;
    }
}
