/*
 * Lists the refund records of one order page by page. update holds the page logic for the first
 * load, for pull-to-refresh (page reset to 1) and for load-more (next page). Tapping a record
 * opens its detail screen for a result. When that screen returns OK, a Handler message sent 2000
 * ms later reloads the list from page 1. The page field and recordModels are shared by all of
 * these paths and only change on the main thread.
 */
package com.lorbera.user.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiOrderRefund;
import com.lorbera.user.ui.adapter.RefundRecordAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RefundRecordActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RefundRecordAdapter recordAdapter;
    private MultiStateView multiStateView;
    /**
     * This is the same list instance the adapter displays. update clears it for page 1 and appends
     * to it for later pages, and each change is followed by notifyDataSetChanged.
     */
    private List<RefundRecordModel> recordModels = new ArrayList<>();
    /**
     * Read from the "orderId" extra. Bundle.getLong yields 0 when the key is absent.
     */
    private long orderId;
    /**
     * The next page to request, starting at 1. It advances only after a non-empty page arrives.
     * Refresh and the delayed reload set it back to 1.
     */
    private int page = 1;
    @Override
    protected void getBundleExtras(Bundle extras) {
        orderId = extras.getLong("orderId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refund_record;
    }

    @Override
    protected void initViewsAndEvents() {
        // 沉浸栏
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        // The views and adapter must exist before the listeners are attached and before the first
        // update, which uses both.
        initView();
        initListener();
        update();
    }

    private void initView() {
        initTitleBarTransparent("退款记录", true);
        refreshLayout = $(R.id.refreshLayout);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(recordAdapter =new RefundRecordAdapter(recordModels));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,10)));
        // The empty state's text is replaced so that a first page with no records shows this
        // screen's own message.
        multiStateView = $(R.id.multiStateView);
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无申请记录");
    }

    private void initListener() {
        // Opens the detail screen with the tapped record's refund id and order id. Request code 1
        // is the one checked in onActivityResult.
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext,NewRefundDetailActivity.class);
                intent.putExtra("refundId",recordModels.get(position).getCateringOrderRefundId());
                intent.putExtra("orderId",recordModels.get(position).getCateringOrderId());
                startActivityForResult(intent,1);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                update();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Besides restarting at page 1, this turns load-more back on in case an earlier
                // empty page had switched it off.
                page = 1;
                refreshLayout.setNoMoreData(false);
                update();
            }
        });
    }

    private void update() {
        mDialog.showLoadingDialog();
        // Clearing here makes a refresh replace the list instead of adding to it.
        if (page==1){
            recordModels.clear();
            recordAdapter.notifyDataSetChanged();
        }
        // Asks for 10 records per page for this order.
        ApiOrderRefund.refundPage(mContext, page, 10, orderId, new ApiBase.ResponseModel<PageBean<RefundRecordModel>>() {
            @Override
            public void onFailure(String code, String message) {
                // The same callback serves both refresh and load-more, so both indicators are
                // stopped whichever one started the call.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(PageBean<RefundRecordModel> bean) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                mDialog.closeDialog();
                // An empty first page shows the empty state and stops here. The page counter stays
                // at 1.
                if (page == 1&&ArrayUtil.isEmpty(bean.getList())){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                // Worked example: a first page of 10 records moves page from 1 to 2. A second page
                // of 3 records moves it to 3.
                if (!ArrayUtil.isEmpty(bean.getList())){
                    recordModels.addAll(bean.getList());
                    recordAdapter.notifyDataSetChanged();
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    page++;
                }
                // Only an empty page after the first ends loading. A short page such as 3 records
                // does not, so the call for page 3 runs and returns nothing, which then sets
                // no-more-data.
                if (page!=1&&ArrayUtil.isEmpty(bean.getList())){
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    /**
     * 接收返回值来刷新数据
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intents
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Instead of reloading at once, the reload is scheduled 2000 ms later through
        // mOrderHandler. The loading dialog stays visible during the wait.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }
    private Handler mOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 does the same as pull-to-refresh: restart at page 1, re-enable load-more
            // and fetch.
            if (msg.what == 1) {
                page = 1;
                refreshLayout.setNoMoreData(false);
                update();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any reload still waiting in the queue, so update cannot run after the activity is
        // gone.
        mOrderHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
