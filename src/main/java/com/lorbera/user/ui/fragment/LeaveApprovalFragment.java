/*
 * Lists leave-refund requests for one review state, given through getInstance, with
 * SmartRefreshLayout handling pull-to-refresh and load-more. The shared page field decides what
 * update does: on page 1 it clears the list and shows loading, and each successful page adds its
 * rows and moves page forward by one. Pull-to-refresh, the retry button and
 * EVENTCODE_MESSAGE_TEACHER_REFUND_LIST all restart from page 1. requestSeq makes every callback
 * but the newest one return without doing anything, so a slow older response cannot mix into a
 * newer list.
 */
package com.lorbera.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.ui.activity.leave.LeaveApprovalDetailActivity;
import com.lorbera.user.ui.adapter.LeaveApprovalAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 退餐审核的请假Fragment
 */
public class LeaveApprovalFragment extends BaseLazyFragment {
    private MultiStateView multiStateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LeaveApprovalAdapter adapter;
    /**
     * The page number the next update will request; it starts at 1 and is increased only after a
     * non-null successful response.
     */
    private int page = 1;
    private List<RefundRecordModel> list = new ArrayList<>();
    private String state;
    /**
     * Incremented once per update call; callbacks whose captured value no longer matches this
     * field return early.
     */
    private int requestSeq;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_refund_review;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    public static LeaveApprovalFragment getInstance(String state) {
        LeaveApprovalFragment fragment = new LeaveApprovalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void initView() {
        state = getArguments().getString("state");
        multiStateView = $(R.id.multiStateView);
        View view = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView emptyMsg = view.findViewById(R.id.emptyMsg);
        // The empty view is only used for a first page that comes back null or with no rows;
        // failures use the error view instead.
        emptyMsg.setText("暂无申请");

        refreshLayout = $(R.id.refreshLayout);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new LeaveApprovalAdapter(list);
        recyclerView.setAdapter(adapter);

        //加载处理
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Loads page, which already points past the last page loaded, so the new rows are
                // added below the current ones.
                update();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Clearing the no-more-data flag lets load-more run again after an earlier empty
                // page had turned it off.
                refreshLayout.setNoMoreData(false);
                update();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row gives both its catering order id and its refund id to the detail
                // screen.
                startActivity(new Intent(mContext, LeaveApprovalDetailActivity.class)
                        .putExtra("orderId", list.get(position).getCateringOrderId())
                        .putExtra("orderRefundId", list.get(position).getCateringOrderRefundId()));

            }
        });

        update();


    }

    private void update() {
        // Only a first-page load clears the rows and shows the loading state; later pages keep the
        // rows already shown.
        if (page == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        final int seq = ++requestSeq;
        ApiPackagePay.pageRefund(mContext, page, state, new ApiBase.ResponseModel<PageBean<RefundRecordModel>>() {
            @Override
            public void onFailure(String code, String message) {
                if (seq != requestSeq) {
                    return;
                }
                // Both finish calls run on every response that gets past the guard, so neither the
                // refresh header nor the load-more footer stays spinning.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A first-page failure shows the error view, whose retry button calls update again
                // while page is still 1; a failure on a later page only shows a toast and keeps
                // the loaded rows.
                if (page == 1) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    TextView textView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                    textView.setText(message);
                    multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            update();
                        }
                    });
                } else {
                    mToast.showMessage(message);
                }

            }

            @Override
            public void onSuccess(PageBean<RefundRecordModel> data) {
                if (seq != requestSeq) {
                    return;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A first page that is null or has no rows shows the empty state and leaves page
                // at 1.
                if ((page == 1 && data == null) || (page == 1 && data != null && ArrayUtil.isEmpty(data.getList()))) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else if (data != null) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    list.addAll(data.getList());
                    adapter.notifyDataSetChanged();
                    // page has already been increased, so the next check holds on every pass; a
                    // later page with no rows therefore adds nothing, moves page forward, and
                    // turns load-more off. A null later page does nothing apart from finishing the
                    // refresh and load-more.
                    page = page + 1;
                    if (!(page == 1) && ArrayUtil.isEmpty(data.getList())) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }
        });

    }


    @Override
    public void onEventMainThread(EventCenter data) {
        super.onEventMainThread(data);
        if (data == null) {
            return;
        }

        // This event resets paging and reloads from page 1, in the same way as a pull-to-refresh.
        if (data.getEventCode() == UserEventConstants.EVENTCODE_MESSAGE_TEACHER_REFUND_LIST) {
            page = 1;
            refreshLayout.setNoMoreData(false);
            update();
        }

    }
}
