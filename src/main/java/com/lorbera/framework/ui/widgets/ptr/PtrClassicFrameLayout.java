/*
 * Builds a header in code, a small spinner beside a grey line of text, and installs it through
 * setHeaderView. It then updates both whenever the base layout reports a status change. The header
 * has a minimum height of 60dp, so the refresh threshold, which is taken from its measured height,
 * is at least that.
 */
package com.lorbera.framework.ui.widgets.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * PtrFrameLayout with a ready-made header: a spinner and a line of text telling the user to pull,
 * to release, that it is refreshing, and that the refresh is done.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private ProgressBar mProgressBar;
    private TextView mTitle;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        header.setMinimumHeight((int) (60 * density));
        // Hidden until a refresh is loading; onPtrStatusChanged toggles it on every status change.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(View.GONE);
        header.addView(mProgressBar);
        mTitle = new TextView(context);
        mTitle.setTextSize(13);
        mTitle.setTextColor(Color.parseColor("#999999"));
        mTitle.setPadding((int) (8 * density), 0, 0, 0);
        header.addView(mTitle);
        // This runs in the constructor, before any XML children are inflated, so the header sits
        // at index 0 and the XML child after it becomes the content.
        setHeaderView(header);
    }

    @Override
    protected void onPtrStatusChanged(int status, boolean overRefreshHeight) {
        mProgressBar.setVisibility(status == PTR_STATUS_LOADING ? View.VISIBLE : View.GONE);
        switch (status) {
            case PTR_STATUS_PREPARE:
                mTitle.setText(overRefreshHeight ? "释放立即刷新" : "下拉刷新");
                break;
            case PTR_STATUS_LOADING:
                mTitle.setText("正在刷新...");
                break;
            case PTR_STATUS_COMPLETE:
                mTitle.setText("刷新完成");
                break;
            // PTR_STATUS_INIT leaves the last text unchanged, since the offset is 0 by then.
            default:
                break;
        }
    }
}
