/*
 * Shows a paged list of order records fetched through ApiPackagePay.pageCateringOrder, ten per
 * request, and opens a detail screen when a row is tapped. The list field is shared with the
 * adapter, so update changes it in place and then notifies the adapter instead of handing over a
 * new list. The page counter drives paging: pull-to-refresh resets it to 1, which makes update
 * clear the list first, while load-more reuses the current value. The first load runs once, when
 * the fragment first becomes visible to the user.
 */
package com.lorbera.user.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.FoodOrderModel;
import com.lorbera.framework.model.OrderListModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.ui.activity.leave.LeaveRecordDetailActivity;
import com.lorbera.user.ui.adapter.LeaveRecordAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class LeaveRecordPurchasedFragment extends BaseLazyFragment {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leave_record_purchased;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();
    }

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MultiStateView multiStateView;
    /**
     * Backing list given to the adapter; it is cleared and appended in place so the adapter always
     * renders this same instance.
     */
    private List<OrderListModel> list = new ArrayList<>();
    private LeaveRecordAdapter adapter;
    /**
     * Next page to request, starting at 1; it only changes in onSuccess or on refresh, so a failed
     * load-more asks for the same page again next time.
     */
    private int page = 1;

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        refreshLayout = $(R.id.refreshLayout);
        multiStateView = $(R.id.multiStateView);
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无请假申请");

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Assigning inside the call keeps the field and the attached adapter the same object,
        // which initListener relies on when it registers the click listener.
        recyclerView.setAdapter(adapter = new LeaveRecordAdapter(list));
    }

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the shared list directly, which matches the adapter rows
                // because both hold the same list.
                OrderListModel bean = list.get(position);
                Intent intent = new Intent(mContext, LeaveRecordDetailActivity.class);
                intent.putExtra("bean", bean);
                // The detail title joins set meal name and diner name with a dash; names "Lunch"
                // and "Tom" give "Lunch-Tom".
                intent.putExtra("titleName", bean.getSetmealName() + "-" + bean.getDinerName());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                update();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Clears an earlier end-of-data flag so load-more works again after the refresh.
                refreshLayout.setNoMoreData(false);
                update();
            }
        });
    }

    private void update() {
        // On the first page the old rows are dropped and the adapter notified before the request,
        // so stale rows never mix with the fresh first page; the loading dialog is shown only
        // here, not for load-more.
        if (page == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
            mDialog.showLoadingDialog();
        }
        ApiPackagePay.pageCateringOrder(
                mContext,
                page,
                10,
                new ApiBase.ResponseModel<FoodOrderModel>() {
                    @Override
                    public void onFailure(String code, String message) {
                        // Both finish calls run whichever gesture started the request, so neither
                        // the refresh header nor the load-more footer keeps spinning.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }

                    @Override
                    public void onSuccess(FoodOrderModel model) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        mDialog.closeDialog();
                        // A null model, or an empty first page, shows the empty state and returns
                        // before page is advanced.
                        if (model == null || (page == 1 && ArrayUtil.isEmpty(model.getList()))) {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            return;
                        }
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        list.addAll(model.getList());
                        adapter.notifyDataSetChanged();

                        // Advanced after appending, so once page 1 has loaded the next load-more
                        // requests page 2.
                        page++;

                        // The end-of-data check reads getDatas, while the rows appended above come
                        // from getList.
                        if (page != 1 && ArrayUtil.isEmpty(model.getDatas())) {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                }
        );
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
