/*
 * Shows the points shop as a paged product list with pull-to-refresh. PullRefreshAndLoadMoreHelper
 * calls loadListData with a page index, and loadData asks for 20 products of that page and reports
 * the reply back to the helper. The helper fills IntegralShopAdapter and uses the MultiStateView
 * for the first load and failure states. Nothing loads until loadingStart(1) runs at the end of
 * setup.
 */
package com.lorbera.user.ui.activity.integral;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.model.PointProductPageModel;
import com.lorbera.user.ui.adapter.IntegralShopAdapter;

/**
 * @描述: K币商城
 */

public class IntegralShopActivity extends BaseActivity {
    IntegralShopAdapter mAdapter;
    protected PullRefreshAndLoadMoreHelper<IntegralShopAdapter> mPLHelper;
    protected MultiStateView multiStateView;
    protected PtrFrameLayout ptrFrame;
    protected RecyclerView mRecyclerview;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integral_shop;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("K币商城", true);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        ptrFrame = (PtrFrameLayout) $(R.id.ptrFrame);
        mRecyclerview = (RecyclerView) $(R.id.recyclerview);

        // The item width is the screen width minus 20dp; for example, a 1080px wide screen at
        // density 3 gives 60px padding and 1020px width.
        int padding = DensityUtil.dip2px(mContext, 20.0f);
        int itemWidth = DensityUtil.getDisplayWidth(mContext) - padding;

        mAdapter = new IntegralShopAdapter(mContext, 2, itemWidth);
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                loadData(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        // The MultiStateView is registered before loadingStart so the first load can show its
        // loading and failure states.
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.loadingStart(1);
    }

    private void loadData(int pageIndex) {
        ApiPoint.pointProductPage(mContext, pageIndex, 20, new ApiBase.ResponseMoldel<PointProductPageModel>() {
            @Override
            public void onSuccess(PointProductPageModel result) {
                // The page size 20 is passed again and must match the request's page size.
                mPLHelper.loadingSuccessByTotalCount(result.getDatas(), result.getTotal(), 20);
            }

            @Override
            public void onFailure(int code, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });
    }


}
