/*
 * Lists pickup-by-proxy records for the current student in a paged, pull-to-refresh list, and lets
 * the user open an application screen or confirm a record. PullRefreshAndLoadMoreHelper drives the
 * paging: it calls loadData with a page number and is told back whether the request succeeded or
 * failed. Returning from the application screen with RESULT_OK resets the list and reloads from
 * page 1. confirm is public so other code holding this activity can confirm a record by id and
 * list position.
 */
package com.sx.kaixinhu.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.UserPreferences;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiPickup;
import com.sx.kaixinhu.model.PickupModel;
import com.sx.kaixinhu.model.PickupResultModel;
import com.sx.kaixinhu.ui.adapter.PickupRecordAdapter;

/**
 * Description : 代接送主页
 * 1、立即申请--申请页面
 */

public class PickupHomeActivity extends BaseActivity {

    private RecyclerView mRecyclerview;

    private PullRefreshAndLoadMoreHelper<PickupRecordAdapter> mPLHelper;
    private PickupRecordAdapter mAdapter;
    /**
     * Sent with each request, and passed back to the helper together with the server total.
     */
    private int PAGE_SIZE = 10;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pickup_home;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("代接送", true);
        mTitleBarView.setRightText("申请", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,PickupPublishActivity.class);
                // Request code 100 is the one onActivityResult checks before reloading.
                startActivityForResult(intent,100);
            }
        });

        mRecyclerview = $(R.id.recyclerview);
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
        // Converts 15dp to pixels for the gap between items.
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15)));

        mAdapter = new PickupRecordAdapter(mContext);
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {

            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is allowed at any time.
                return true;
            }
        });

        mPLHelper.addPullToRefrensh(ptrFrame);

        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        // Starts the first load at page 1, with multiStateView showing the loading and failure
        // states.
        mPLHelper.loadingStart(1);

    }

    private void loadData(int page) {
        ApiPickup.selectAgentRelayList(mContext, UserPreferences.getCurrentStudentId(), page, PAGE_SIZE, new ApiBase.ResponseMoldel<PickupResultModel>() {
            @Override
            public void onSuccess(PickupResultModel result) {
                if (null != result) {
                    // Gives the helper this page's data, the server total and the page size so it
                    // can judge whether more pages remain.
                    mPLHelper.loadingSuccessByTotalCount(result.getDatas(), result.getTotal(), PAGE_SIZE);
                } else {
                    // A null result is treated as a failure with an empty message.
                    mPLHelper.loadingFail("");
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });
    }

    public void confirm(String relayId, int position) {

        mDialog.showLoadingDialog();

        ApiPickup.confirmAgentRelay(mContext, relayId, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onFailure(int error, String msg) {
                mDialog.closeDialog();

                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(Object result) {
                mDialog.closeDialog();

                // Sets the local item to state 3 and redraws only that row instead of refetching.
                // This relies on position still pointing at the same item when the response
                // arrives.
                mAdapter.getList().get(position).setApplyState(3);
                mAdapter.dataSetChangeItemChanged(position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case  100://刷新列表
                    // Resets the helper before starting again at page 1, so the reload rebuilds
                    // the list from the start.
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                    break;
            }
        }
    }


    /**
     * Adds a gap below every item and above the first item only.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The bottom gap of each item separates it from the next one.
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildLayoutPosition(view) == 0)
                outRect.top = space;
        }
    }


}
