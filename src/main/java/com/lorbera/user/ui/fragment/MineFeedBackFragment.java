/*
 * Shows one paged list of feedback entries, filtered by a state and a feedback type passed in
 * through the fragment arguments. The first display, a pull-to-refresh, a load-more and a
 * RESULT_OK return from the detail screen all go through update(). update() uses the shared page
 * counter to decide whether to clear the list and which page to request. The adapter renders the
 * same list object that update() clears and fills, so every change is followed by
 * notifyDataSetChanged().
 */
package com.lorbera.user.ui.fragment;

import android.app.Activity;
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
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFeedBack;
import com.lorbera.user.model.FeedBackModel;
import com.lorbera.user.model.FeedBackTypeModel;
import com.lorbera.user.ui.activity.feedbak.FeedBackDetailActivity;
import com.lorbera.user.ui.adapter.MineFeedBackAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MineFeedBackFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MultiStateView multiStateView;
    private List<FeedBackModel> list = new ArrayList<>();
    private MineFeedBackAdapter feedBackAdapter;
    /**
     * page is the next page to request. It starts at 1 and moves forward only after a successful
     * response that reports more pages. state stays -1 when the arguments lack it.
     */
    private int page = 1, state;
    private FeedBackTypeModel feedBackTypeModel;

    /**
     * Packs state and the type model into the arguments so initViewsAndEvents can restore them.
     * The model must be non-null because update() reads its value.
     */
    public static MineFeedBackFragment getInstance(int state, FeedBackTypeModel model) {
        MineFeedBackFragment fragment = new MineFeedBackFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mine_feed_back;
    }

    @Override
    protected void onFirstUserVisible() {
        update();
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void initViewsAndEvents() {
        if (getArguments() != null) {
            feedBackTypeModel = getArguments().getParcelable("model");
            state = getArguments().getInt("state", -1);
        }
        initView();
        initListener();
    }

    private void initView() {
        refreshLayout = $(R.id.refreshLayout);
        multiStateView = $(R.id.multiStateView);
        recyclerView = $(R.id.recyclerView);

        TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        if (emptyMsg != null) {
            emptyMsg.setText("暂无反馈");
        }

        // The adapter is built on this exact list instance, so later clear and addAll calls on
        // list are what it displays.
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(feedBackAdapter = new MineFeedBackAdapter(list));
    }

    private void initListener() {
        feedBackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, FeedBackDetailActivity.class);
                // The list entry is cast to Parcelable for the intent. Request code 1 is matched
                // in onActivityResult to reload after the detail screen returns RESULT_OK.
                intent.putExtra("model", (Parcelable) list.get(position));
                startActivityForResult(intent, 1);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                update();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes update() clear the list. Load-more is re-enabled
                // because an empty or failed first page turns it off.
                page = 1;
                refreshlayout.setNoMoreData(false);//恢复上拉状态
                refreshlayout.setEnableLoadMore(true);
                update();
            }
        });
    }

    private void update() {
        // Page 1 means a fresh load, so the old rows are dropped and the adapter is told before
        // the request goes out.
        if (page == 1) {
            mDialog.showLoadingDialog();
            list.clear();
            feedBackAdapter.notifyDataSetChanged();
        }
        // Requests 20 entries per page for this fragment's state and type value.
        ApiFeedBack.getFeedBackPage(mContext, page, 20, state, feedBackTypeModel.getValue(), new ApiBase.ResponseModel<PageBean<FeedBackModel>>() {
            @Override
            public void onFailure(String returnCode, String message) {
                mDialog.closeDialog();
                // Only a failed first page switches to the empty view; a failed later page keeps
                // the rows already shown. Both finish calls run because either a refresh or a
                // load-more may be pending.
                if (MineFeedBackFragment.this.page == 1) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    refreshLayout.setEnableLoadMore(false);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(PageBean<FeedBackModel> pageModel) {
                mDialog.closeDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // Example: with getPages() of 3, successive loads move page from 1 to 2 and from 2
                // to 3, and the third load marks no more data. A null page bean also marks no more
                // data.
                if (pageModel != null && page < pageModel.getPages()) {
                    MineFeedBackFragment.this.page = MineFeedBackFragment.this.page + 1;
                } else {
                    refreshLayout.setNoMoreData(true);
                }
                if (pageModel != null && !ArrayUtil.isEmpty(pageModel.getList())) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    list.addAll(pageModel.getList());
                } else {
                    // page here is the value after the possible increment above. If page is still
                    // 1 and there are no rows, the whole filter is empty, so the empty view shows
                    // and load-more is switched off.
                    if (MineFeedBackFragment.this.page != 1) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
                feedBackAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets paging the same way as a pull-to-refresh so the list reflects changes made on the
        // detail screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            page = 1;
            refreshLayout.setNoMoreData(false);//恢复上拉状态
            refreshLayout.setEnableLoadMore(true);
            update();
        }
    }
}
