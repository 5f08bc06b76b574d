/*
 * Lists leave requests page by page through ApiUser.leavePage, lets the user cancel one from a
 * child view in its row, and opens a detail screen for a tapped row. Every reload path
 * (pull-to-refresh, a successful cancel, and a RESULT_OK return from the detail screen with
 * request code 1) resets page to 1, clears the no-more-data flag and calls update, which then
 * empties the shared list before fetching. A successful cancel also posts a
 * RegistrationRecordListEvent on the default EventBus so other subscribers can react. The list and
 * page fields are shared by the adapter, the listeners and the response callbacks.
 */
package com.lorbera.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.RegistrationRecordListEvent;
import com.lorbera.user.model.LeavePageModel;
import com.lorbera.user.ui.activity.leave.LeaveRecordUnPurchasedDetailActivity;
import com.lorbera.user.ui.adapter.LeaveRecordUnpurchasedAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LeaveRecordUnPurchasedFragment extends BaseLazyFragment {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leave_record_unpurchased;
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
     * Same list instance the adapter renders; it is changed in place and then the adapter is
     * notified.
     */
    private List<LeavePageModel> list = new ArrayList<>();
    private LeaveRecordUnpurchasedAdapter adapter;
    /**
     * Next page to request; reset to 1 by every reload path and advanced only in onSuccess.
     */
    private int page = 1;

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        refreshLayout = $(R.id.refreshLayout);
        multiStateView = $(R.id.multiStateView);
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无请假申请");

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new LeaveRecordUnpurchasedAdapter(list));
        // Adds a 10dp gap between rows, converted to pixels for the device's screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 10)));
    }

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LeavePageModel bean = list.get(position);
                Intent intent = new Intent(mContext, LeaveRecordUnPurchasedDetailActivity.class);
                intent.putExtra("bean", bean);
                // Request code 1 is what onActivityResult checks before reloading the list.
                startActivityForResult(intent, 1);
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
                refreshLayout.setNoMoreData(false);
                update();
            }
        });
        // Any child-view click the adapter reports for a row sends a cancel request for that row's
        // id.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                updateCancel(list.get(position).getId());
            }
        });
    }

    private void update() {
        // A first-page load empties the list and shows the loading dialog before the request, so
        // rows from an older load are never kept alongside the new first page.
        if (page == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
            mDialog.showLoadingDialog();
        }
        ApiUser.leavePage(
                mContext,
                page,
                new ApiBase.ResponseModel<PageBean<LeavePageModel>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        // On failure the list and page stay as they were, so the next load-more
                        // repeats the same page.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }

                    @Override
                    public void onSuccess(PageBean<LeavePageModel> bean) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        mDialog.closeDialog();
                        // A null result or an empty first page shows the empty state and returns
                        // before page is advanced.
                        if (bean == null || (page == 1 && ArrayUtil.isEmpty(bean.getList()))) {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            return;
                        }
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        list.addAll(bean.getList());
                        adapter.notifyDataSetChanged();

                        // Advanced only after rows are appended, so loading page 1 makes the next
                        // load-more ask for page 2.
                        page++;

                        // After the increment page is at least 2, and an empty first page already
                        // returned above, so an empty list reaching this point comes from a later
                        // page and marks the end of data.
                        if (page != 1 && ArrayUtil.isEmpty(bean.getList())) {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                }
        );
    }

    /**
     * Sends a cancel for one leave request with a loading dialog shown; on failure only the dialog
     * closes and the server message is shown, leaving the list untouched, while on success the
     * list is reloaded from page 1.
     */
    private void updateCancel(long id) {
        mDialog.showLoadingDialog();
        ApiUser.leaveCancel(
                mContext,
                id,
                new ApiBase.ResponseModel<String>() {
                    @Override
                    public void onFailure(String code, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }

                    @Override
                    public void onSuccess(String bean) {
                        // Posted before the reload so other screens listening for this event can
                        // refresh their own records too.
                        EventBus.getDefault().post(new RegistrationRecordListEvent());
                        mDialog.closeDialog();
                        mToast.showMessage("取消申请成功");
                        // The list is reloaded from the server instead of being edited locally, so
                        // the cancelled entry reflects its new server state.
                        page = 1;
                        refreshLayout.setNoMoreData(false);
                        update();
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 1 reloads; backing out of the detail screen keeps the
        // current rows and page.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            page = 1;
            refreshLayout.setNoMoreData(false);
            update();
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // Lazy first load; later visibility changes do not reload.
        update();
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

}
