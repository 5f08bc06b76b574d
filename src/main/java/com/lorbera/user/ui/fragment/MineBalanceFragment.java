/*
 * Shows one filtered list of wallet flow records: the state passed to getInstance and a month
 * string set by the host are sent with each ApiUser.pageParentWalletFlowing page request. Tapping
 * a row opens a different detail screen depending on its scenario code. The host activity drives
 * it from outside: setMonth reloads from page 1, and pull-to-refresh also asks the hosting
 * MineBalanceActivity to update its balance before reloading. A failed first page shows an error
 * view with a retry button, and the page counter advances only when a page actually returned rows.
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
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.KmoneyModel;
import com.lorbera.user.model.KmoneyResultModel;
import com.lorbera.user.ui.activity.balance.DeductionDetailActivity;
import com.lorbera.user.ui.activity.balance.MineBalanceActivity;
import com.lorbera.user.ui.activity.balance.WithdrawDetailActivity;
import com.lorbera.user.ui.activity.balance.WithdrawRecallActivity;
import com.lorbera.user.ui.activity.order.NewRefundDetailActivity;
import com.lorbera.user.ui.adapter.MineBalanceAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MineBalanceFragment extends BaseLazyFragment {

    /**
     * Next page to request; it advances only after a page that contained rows, so an empty or
     * failed load-more requests the same page again.
     */
    private int page = 1;
    /**
     * Month filter sent with every request; empty until setMonth is called.
     */
    private String month = "";
    /**
     * Read from the arguments in initViewsAndEvents and sent unchanged with every request.
     */
    private int state;
    private List<KmoneyModel> list = new ArrayList<>();
    private MineBalanceAdapter adapter;
    private RecyclerView recyclerView;
    private MultiStateView multiStateView;
    private SmartRefreshLayout refreshLayout;
    
    /**
     * Stores status in the fragment arguments under "state", where initViewsAndEvents reads it
     * back; arguments are kept by Android when the fragment is recreated, so the filter survives
     * that too.
     */
    public static MineBalanceFragment getInstance(int status) {
        MineBalanceFragment accountSafeFragment = new MineBalanceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", status);
        accountSafeFragment.setArguments(bundle);
        return accountSafeFragment;
    }
    
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mine_balance;
    }

    @Override
    protected void initViewsAndEvents() {
        // getArguments() must be non-null here, which holds when the fragment was built with
        // getInstance.
        state = getArguments().getInt("state");
    
        initView();
        intListener();
    }
    
    
    private void initView() {
        recyclerView = $(R.id.recyclerView);
        multiStateView = $(R.id.multiStateView);
        refreshLayout = $(R.id.refreshLayout);
    
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new MineBalanceAdapter(list));
        
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无记录");
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText("数据加载失败，请重新加载");
    }
    
    private void intListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The scenario code picks the destination: 1 opens deduction detail, 2 and 3 open
                // refund detail for a result with request code 1, 4 and 5 share the withdraw
                // detail screen, 6 opens the withdraw recall screen, and any other code ignores
                // the tap.
                switch (list.get(position).getScenario()) {
                    case 1:
                        startActivity(new Intent(mContext, DeductionDetailActivity.class).putExtra("orderId", list.get(position).getOrderId()));
                        break;
                    case 2:
                        startActivityForResult(
                                new Intent(mContext, NewRefundDetailActivity.class)
                                        .putExtra("orderId", list.get(position).getOrderId())
                                        .putExtra("refundId", list.get(position).getRefundId()),
                                1);
                        break;
                    case 3:
                        // Scenario 3 opens refund detail only when both ids are positive; orderId
                        // 12 with refundId 0 leaves the tap with no effect.
                        if(list.get(position).getOrderId()>0&&list.get(position).getRefundId()>0) {
                            startActivityForResult(
                                    new Intent(mContext, NewRefundDetailActivity.class)
                                            .putExtra("orderId", list.get(position).getOrderId())
                                            .putExtra("refundId", list.get(position).getRefundId()),
                                    1);
                        }
                        break;
                    case 4:
                    case 5:
                        startActivity(new Intent(mContext, WithdrawDetailActivity.class).putExtra("withdrawId", list.get(position).getWithdrawId()));
                        break;
                    case 6:
                        // The row's price is passed under the key "balance" together with its
                        // withdraw id.
                        startActivity(new Intent(mContext, WithdrawRecallActivity.class).putExtra("balance", list.get(position).getPrice()).putExtra("withdrawId", list.get(position).getWithdrawId()));
                        break;
                    default:
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                update();
            }

            // A refresh first calls updateBalance on the host, so the fragment must sit in a
            // MineBalanceActivity for the cast to succeed, then restarts paging from page 1 with
            // the end-of-data flag cleared.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ((MineBalanceActivity) getActivity()).updateBalance();
                refreshLayout.setNoMoreData(false);
                page = 1;
                update();
            }
        });
    }
    
    private void update() {
        // A first-page load shows the dialog and empties the list before the request, so stale
        // rows are not kept under a new month or refresh.
        if (page == 1) {
            mDialog.showLoadingDialog();
            list.clear();
            adapter.notifyDataSetChanged();
        }
        
        ApiUser.pageParentWalletFlowing(
                mContext,
                page,
                state,
                month,
                new ApiBase.ResponseModel<KmoneyResultModel>() {
                    @Override
                    public void onFailure(String code, String message) {
                        mDialog.closeDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Only a first-page failure switches to the error view; a failed load-more
                        // keeps the rows already shown and just stops the footer.
                        if (page == 1) {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                            // The retry listener is set again on each first-page failure; page is
                            // still 1 then, so a retry repeats the full first-page load with its
                            // dialog.
                            multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    update();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(KmoneyResultModel model) {
                        mDialog.closeDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        
                        if (model != null) {
                            // A non-empty list shows content, advances page and appends, so page 1
                            // with rows makes the next load-more request page 2.
                            if (!ArrayUtil.isEmpty(model.getList())) {
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                page++;
    
                                list.addAll(model.getList());
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty list leaves page unchanged: on a later page it marks
                                // the end of data, on page 1 it shows the empty state.
                                if (page != 1) {
                                    refreshLayout.setNoMoreData(true);
                                } else {
                                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                                }
                            }
                        } else {
                            // A null result on a later page changes nothing, so the rows stay and
                            // the next load-more asks for the same page.
                            if (page == 1) {
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            }
                        }
                    }
                }
        );
    }
    
    /**
     * Uses refreshLayout, so it must be called after initView has run; a new month clears the
     * end-of-data flag and reloads from page 1, replacing the current rows.
     */
    public void setMonth(String month) {
        this.month = month;
        page = 1;
        refreshLayout.setNoMoreData(false);
        update();
    }

    @Override
    protected void onFirstUserVisible() {
        update();
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

}
