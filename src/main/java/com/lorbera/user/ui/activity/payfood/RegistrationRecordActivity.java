/*
 * Shows the user's registration records as a paged list, loading each page through
 * ApiFoodMenu.getRegistrationRecord with the page counter. Pull-to-refresh and
 * RegistrationRecordListEvent both reset the counter to 1 and reload. Load-more asks for the
 * counter's current value, which only moves forward after a non-empty page arrives. Tapping a row
 * opens its detail screen by id, and tapping a child view inside a row opens SignPayModeActivity
 * with the whole record.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.eventbus.RegistrationRecordListEvent;
import com.lorbera.user.model.RegistrationRecordModel;
import com.lorbera.user.ui.adapter.RegistrationRecordAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名记录
 *
 */
public class RegistrationRecordActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MultiStateView multiStateView;
    private RegistrationRecordAdapter recordAdapter;
    /**
     * The adapter is built with this list, and update() changes it in place and then calls
     * notifyDataSetChanged, so the field is never reassigned.
     */
    private List<RegistrationRecordModel> list = new ArrayList<>();
    /**
     * Number of the next page to request, starting at 1; it is incremented only after a non-empty
     * page and reset to 1 by refresh or by the list event.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_registration_record;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("报名记录", true);
        initView();
        initListener();
        // The first load runs with page 1, so it also clears the list and enables load-more.
        update();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        refreshLayout = $(R.id.refreshLayout);
        multiStateView = $(R.id.multiStateView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(recordAdapter = new RegistrationRecordAdapter(list));
        // The empty view is labelled once here; update() switches to it when page 1 comes back
        // with no items.
        TextView emptyMsg = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        emptyMsg.setText("暂无报名记录");
    }

    private void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No increment here, because page already points one past the last page that
                // loaded.
                update();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before update() makes it clear the rows and enable load-more again.
                page = 1;
                update();
            }
        });

        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the list field directly, because it is the adapter's data.
                startActivity(new Intent(mContext, RegistrationRecordDetailActivity.class)
                        .putExtra("id", list.get(position).getId()));
            }
        });
        recordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast needs RegistrationRecordModel to be Parcelable, or a ClassCastException
                // is thrown at this tap.
                startActivity(new Intent(mContext, SignPayModeActivity.class)
                .putExtra("model", (Parcelable) list.get(position)));
            }
        });
    }


    private void update() {
        // Old rows are cleared before the request returns, so a refresh shows an empty list while
        // it loads.
        if (page == 1) {
            refreshLayout.setNoMoreData(false);
            list.clear();
            recordAdapter.notifyDataSetChanged();
        }
        mDialog.showLoadingDialog();
        ApiFoodMenu.getRegistrationRecord(mContext, page, new ApiBase.ResponseModel<PageBean<RegistrationRecordModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failure on page 1 shows the error view with a retry button; on later pages
                // only a toast appears and the loaded rows stay.
                if (page == 1) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    TextView errorMsg = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                    errorMsg.setText(msg);
                    multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry calls update() with the unchanged page, which is still 1
                            // because a failure never moves it.
                            update();
                        }
                    });
                } else {
                    mToast.showMessage(msg);
                }
            }

            @Override
            public void onSuccess(PageBean<RegistrationRecordModel> data) {
                mDialog.closeDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Example: page 2 returns 10 items; they are appended and page becomes 3. If it
                // returns none, page stays 2 and load-more is turned off.
                if (!ArrayUtil.isEmpty(data.getList())) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    list.addAll(data.getList());
                    recordAdapter.notifyDataSetChanged();
                    page++;
                } else {
                    // An empty result shows the empty view only on the first page; on later pages
                    // it only ends load-more.
                    if (page == 1) {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(RegistrationRecordListEvent event){
        // Setting page to 1 first makes update() clear the old rows before it reloads.
        page=1;
        update();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
