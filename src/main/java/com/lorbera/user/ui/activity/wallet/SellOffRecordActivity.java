/*
 * Withdrawal record list: a RecyclerView with RecordAdapter, driven by
 * PullRefreshAndLoadMoreHelper. The helper is wired to the ptrFrame pull-to-refresh, the
 * multiStateView first-load and failure view, and a load-more footer, then starts at page 1.
 * initView must run before initRecy because the helper takes the views it assigns.
 */
package com.lorbera.user.ui.activity.wallet;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.RecordAdapter;

/**
 * 提现记录
 */

public class SellOffRecordActivity extends BaseActivity {

    private RecyclerView ry_record;
    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;
    private RecordAdapter recordAdapter;
    private PullRefreshAndLoadMoreHelper<RecordAdapter> mPLHelper;
    final int PAGE_SIZE = 15;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sell_off_record;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initRecy();
    }

    /**
     * 初始化Recycleview
     */
    private void initRecy() {
        recordAdapter = new RecordAdapter(mContext);
        // The listener reports through checkCanDoRefresh whether a pull may start. loadListData
        // receives the page number the helper wants loaded.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, ry_record, recordAdapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                    @Override
                    public boolean checkCanDoRefresh() {
                        // Always true, so a pull gesture can refresh at any scroll position.
                        return true;
                    }

                    @Override
                    public void loadListData(int page) {
                    }
                });
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        // Pages are numbered from 1 for the first load.
        mPLHelper.loadingStart(1);
    }

    private void initView() {
        initTitleBar("提现记录", true);
        // The title bar's divider line is hidden on this screen.
        mTitleBarView.setDivingLineVisibility(View.GONE);
        ry_record = $(R.id.ry_record);
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
    }
}
