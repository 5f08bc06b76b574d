package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorbera.framework.R;

/**
 * Shows one of four views: the content (its child in the layout), a loading, an error or an empty
 * view. The state views come from the layouts given by app:msv_loadingView / msv_errorView /
 * msv_emptyView (defaults: the error view has errorMsg and retry, the empty view emptyMsg), the
 * first state from app:msv_viewState.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private View mContentView;
    private final View[] mStateViews = new View[4];
    private int mViewState;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        int errorLayout = a.getResourceId(R.styleable.MultiStateView_msv_errorView, R.layout.framework_state_error);
        int emptyLayout = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, R.layout.framework_state_empty);
        int loadingLayout = a.getResourceId(R.styleable.MultiStateView_msv_loadingView, R.layout.framework_state_loading);
        mViewState = a.getInt(R.styleable.MultiStateView_msv_viewState, VIEW_STATE_CONTENT);
        a.recycle();
        setViewForState(errorLayout, VIEW_STATE_ERROR);
        setViewForState(emptyLayout, VIEW_STATE_EMPTY);
        setViewForState(loadingLayout, VIEW_STATE_LOADING);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!isStateView(child)) {
            mContentView = child;
        }
        super.addView(child, index, params);
        child.setVisibility(child == getView(mViewState) ? VISIBLE : GONE);
    }

    private boolean isStateView(View view) {
        for (int i = 1; i < mStateViews.length; i++) {
            if (mStateViews[i] == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view of a state (the content view for VIEW_STATE_CONTENT), null if there is none.
     */
    public View getView(int state) {
        return state == VIEW_STATE_CONTENT ? mContentView : mStateViews[state];
    }

    public int getViewState() {
        return mViewState;
    }

    public void setViewState(int state) {
        mViewState = state;
        if (mContentView != null) {
            mContentView.setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
        for (int i = 1; i < mStateViews.length; i++) {
            if (mStateViews[i] != null) {
                mStateViews[i].setVisibility(i == state ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Replaces the view of a state (error, empty or loading) by a new one inflated from layoutRes.
     */
    public void setViewForState(int layoutRes, int state) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        if (mStateViews[state] != null) {
            removeView(mStateViews[state]);
        }
        mStateViews[state] = view;
        addView(view);
    }
}
