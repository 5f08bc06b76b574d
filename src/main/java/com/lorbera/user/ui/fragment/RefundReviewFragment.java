/*
 * Shows a paged list of refund records for the state string passed in through getInstance, with
 * pull-to-refresh and load-more from a SmartRefreshLayout. update() requests the current page,
 * appends the results to the shared list, and advances page only on success. Each request is
 * tagged with requestSeq so that a late response from an older request is dropped. A refund-list
 * event schedules a full reload from page 1 after one second.
 */
package com.lorbera.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.lorbera.user.ui.activity.RefundReviewDetailActivity;
import com.lorbera.user.ui.adapter.RefundReviewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RefundReviewFragment extends BaseLazyFragment {
    /**
     * Filter sent to pageRefund, taken from the "state" argument.
     */
    private String state;
    private MultiStateView multiStateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RefundReviewAdapter adapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 by a refresh, and is advanced only after
     * a successful response.
     */
    private int page = 1;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<RefundRecordModel> list = new ArrayList<>();
    /**
     * Incremented by each request, and a callback acts only if its captured value is still the
     * latest.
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

    /**
     * Stores state in the arguments Bundle so that initView can read it back when the view is
     * built.
     */
    public static RefundReviewFragment getInstance(String state) {
        RefundReviewFragment sf = new RefundReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        sf.setArguments(bundle);
        return sf;
    }

    private void initView() {
        state = getArguments().getString("state");
        multiStateView = $(R.id.multiStateView);
        TextView emptyTextView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY)
                .findViewById(R.id.emptyMsg);
        emptyTextView.setText("暂无退款");
        refreshLayout = $(R.id.refreshLayout);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RefundReviewAdapter(list);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                update();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts from page 1 and re-enables load-more, which the last empty
                // page may have turned off.
                page = 1;
                refreshLayout.setNoMoreData(false);
                update();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast requires RefundRecordModel to implement Parcelable, otherwise it throws
                // ClassCastException.
                startActivity(new Intent(mContext, RefundReviewDetailActivity.class).putExtra("bean", (Parcelable) list.get(position)));
            }
        });

        update();
    }

    private void update() {
        // Page 1 clears the old rows and shows the loading state before the request starts.
        if (page == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }

        // Example: a load-more gets seq 3, then a refresh gets seq 4 before it returns, so the
        // response for seq 3 is ignored.
        final int seq = ++requestSeq;
        ApiPackagePay.pageRefund(mContext, page, state, new ApiBase.ResponseModel<PageBean<RefundRecordModel>>() {
            @Override
            public void onFailure(String failCode, String msg) {
                if (seq != requestSeq) {
                    return;
                }
                // Both indicators are finished because the caller could have been either a refresh
                // or a load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (page == 1) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    TextView textView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                    textView.setText(msg);
                    // Retry calls update with page still at 1, since a failure never advances it.
                    View retryView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry);
                    retryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            update();
                        }
                    });
                } else {
                    mToast.showMessage(msg);
                }
            }

            @Override
            public void onSuccess(PageBean<RefundRecordModel> data) {
                if (seq != requestSeq) {
                    return;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A first page that is null or has an empty list shows the empty state and leaves
                // page at 1.
                if ((page == 1 && data == null) || (page == 1 && data != null && ArrayUtil.isEmpty(data.getList()))) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    if (data != null) {
                        list.addAll(data.getList());
                    }
                    adapter.notifyDataSetChanged();
                    page++;

                    // After the increment, an empty or null later page turns off load-more, for
                    // example when page 3 returns no records.
                    if (page != 1 && (data == null || ArrayUtil.isEmpty(data.getList()))) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }
        });
    }

    @Override
    public void onEventMainThread(EventCenter eventCenter) {
        super.onEventMainThread(eventCenter);
        if (eventCenter != null) {
            switch (eventCenter.getEventCode()) {
                case UserEventConstants.EVENTCODE_MESSAGE_TEACHER_REFUND_LIST:
                    Message m = new Message();
                    m.what = 1;
                    // The reload runs one second after the event, through the handler below.
                    handler.sendMessageDelayed(m, 1000);
                    break;
            }
        }
    }

    /**
     * Message 1 performs the same reset as a pull-to-refresh: page 1, load-more re-enabled, then
     * update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                page = 1;
                refreshLayout.setNoMoreData(false);
                update();
            }
        }
    };
}
