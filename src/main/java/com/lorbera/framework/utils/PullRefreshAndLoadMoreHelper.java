/*
 * Drives paged loading for a RecyclerView: pages are requested through the listener's
 * loadListData, and the page reports back when its request ends. mLoading blocks a second request
 * while one is running. mLoadingPage remembers which page was asked for, so its result either
 * replaces the list (page 1) or is appended to it. mPageIndex and mHasMore decide the next page.
 * The PtrFrameLayout, MultiStateView and footer adapter are optional: each is attached by its own
 * setup method and skipped while null.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表分页加载：首次加载/失败/空数据视图（MultiStateView）、下拉刷新（PtrFrameLayout）、
 * 滑到底部自动加载下一页及底部加载状态栏。页码从 1 开始，由 loadListData(page) 交给页面请求，
 * 页面请求结束后调用 loadingSuccess / loadingSuccessByTotalCount / loadingFail。
 */
public class PullRefreshAndLoadMoreHelper<T extends BaseAdapter> {

    /**
     * Implemented by the page, which runs the request and then calls one of the helper's result
     * methods.
     */
    public interface OnPullRefreshAndLoadMoreListener {
        /** 加载第 pageIndex 页 */
        void loadListData(int pageIndex);

        /** 当前是否允许下拉刷新 */
        boolean checkCanDoRefresh();
    }

    /**
     * Footer states: FOOTER_HIDDEN gives the footer zero rows, and the others one row whose text
     * is chosen in onBindViewHolder.
     */
    private static final int FOOTER_HIDDEN = 0;
    private static final int FOOTER_MORE = 1;
    private static final int FOOTER_LOADING = 2;
    private static final int FOOTER_NO_MORE = 3;
    private static final int FOOTER_FAIL = 4;

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final T mAdapter;
    private final OnPullRefreshAndLoadMoreListener mListener;
    /**
     * The next three fields stay null until their setup methods run, and every use checks for
     * null.
     */
    private PtrFrameLayout mPtrFrameLayout;
    private MultiStateView mMultiStateView;
    private LoadMoreAdapter mLoadMoreAdapter;

    /** 已加载成功的最后一页，0 表示还没有数据 */
    private int mPageIndex = 0;
    /** 正在请求的页 */
    private int mLoadingPage = 1;
    /**
     * True from loadPage until loadingSuccess, loadingFail or resetView; while it is true,
     * loadMore and pull-to-refresh are refused.
     */
    private boolean mLoading = false;
    /**
     * Set only by loadingSuccess, so scrolling cannot fetch a page beyond 1 before the first
     * success.
     */
    private boolean mHasMore = false;

    public PullRefreshAndLoadMoreHelper(Context context, RecyclerView recyclerView, T adapter, OnPullRefreshAndLoadMoreListener listener) {
        mContext = context;
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mListener = listener;
        // A vertical linear layout is set only when the caller supplied no layout manager.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        // Set here so the list shows without a footer; addLoadMoreView later replaces it with a
        // combined adapter.
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // 向上滑到底部时加载下一页
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    // loadMore ignores the call while a page is loading or when no pages remain,
                    // so repeated scroll events at the bottom start only one request.
                    loadMore();
                }
            }
        });
    }

    /**
     * 下拉刷新：重新加载第 1 页
     */
    public void addPullToRefrensh(PtrFrameLayout ptrFrameLayout) {
        mPtrFrameLayout = ptrFrameLayout;
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when no request is running, the page agrees and the list
                // is at its top (canScrollVertically(-1) is false).
                return !mLoading && mListener.checkCanDoRefresh() && !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Calls loadPage directly, so a refresh shows neither the loading view nor a
                // footer change.
                loadPage(1);
            }
        });
    }

    /**
     * 首次加载显示 loading 视图，失败显示错误视图（点击 retry 重新加载），无数据显示空视图
     */
    public void setFirstLoadingAndFailViewDefault(MultiStateView multiStateView) {
        mMultiStateView = multiStateView;
        View errorView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
        // Tap-to-retry is wired only if the error layout contains a view with id retry.
        View retry = errorView == null ? null : errorView.findViewById(R.id.retry);
        if (retry != null) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses loadingStart rather than loadPage, so an empty list shows the loading
                    // view again.
                    loadingStart(1);
                }
            });
        }
    }

    /**
     * 列表底部显示加载状态（加载中 / 没有更多 / 失败点击重试）
     */
    public void addLoadMoreView() {
        mLoadMoreAdapter = new LoadMoreAdapter();
        // The ConcatAdapter places the footer row after the list rows; until this runs,
        // setFooterState does nothing.
        mRecyclerView.setAdapter(new ConcatAdapter(mAdapter, mLoadMoreAdapter));
    }

    /**
     * 开始加载第 pageIndex 页；列表为空时显示 loading 视图
     */
    public void loadingStart(int pageIndex) {
        // The loading view is shown only for an empty list, so refreshes and later pages keep the
        // content visible.
        if (mMultiStateView != null && mAdapter.getItemCount() == 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        loadPage(pageIndex);
    }

    /**
     * 清空列表和分页状态，之后一般调用 loadingStart(1)
     */
    public void resetView() {
        mPageIndex = 0;
        mHasMore = false;
        mLoading = false;
        mAdapter.setList(new ArrayList());
        mAdapter.dataSetChange();
        // Hidden here so the emptied list shows no footer row.
        setFooterState(FOOTER_HIDDEN);
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * 本页加载成功
     *
     * @param list      本页数据
     * @param totalPage 总页数
     */
    public void loadingSuccess(List list, int totalPage) {
        mLoading = false;
        refreshComplete();
        // Page 1 replaces whatever is shown, including on a refresh; later pages are appended.
        if (mLoadingPage == 1) {
            mAdapter.setList(list);
        } else {
            mAdapter.addList(list);
        }
        mAdapter.dataSetChange();
        mPageIndex = mLoadingPage;
        // E.g. page 2 of 3 gives true and page 3 of 3 gives false; a totalPage of 0 also gives
        // false.
        mHasMore = mPageIndex < totalPage;
        // Emptiness is judged by the adapter's total count, not by this page's list.
        boolean empty = mAdapter.getItemCount() == 0;
        if (mMultiStateView != null) {
            mMultiStateView.setViewState(empty ? MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT);
        }
        // The footer shows only when the list has rows: FOOTER_MORE while pages remain,
        // FOOTER_NO_MORE after the last page.
        setFooterState(empty ? FOOTER_HIDDEN : (mHasMore ? FOOTER_MORE : FOOTER_NO_MORE));
    }

    /**
     * 本页加载成功，按总条数和每页条数算出总页数
     */
    public void loadingSuccessByTotalCount(List list, long totalCount, int pageSize) {
        // Ceiling division: 45 items at 20 per page give (45 + 19) / 20 = 3 pages, and 0 items
        // give 0. A pageSize of 0 throws ArithmeticException.
        int totalPage = (int) ((totalCount + pageSize - 1) / pageSize);
        loadingSuccess(list, totalPage);
    }

    /**
     * 本页加载失败：列表为空时显示错误视图，否则提示 msg
     */
    public void loadingFail(String msg) {
        mLoading = false;
        refreshComplete();
        // For an empty list the error view replaces the list and msg goes into its errorMsg text;
        // the toast and footer are skipped.
        if (mMultiStateView != null && mAdapter.getItemCount() == 0) {
            View errorView = mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
            TextView errorMsg = errorView == null ? null : (TextView) errorView.findViewById(R.id.errorMsg);
            if (errorMsg != null && !TextUtils.isEmpty(msg)) {
                errorMsg.setText(msg);
            }
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
        // Only a failed later page marks the footer. A failed page 1 with rows already shown gets
        // only the toast.
        if (mLoadingPage > 1) {
            setFooterState(FOOTER_FAIL);
        }
    }

    /**
     * The next page is one past the last successful page, so a failed page 3 is requested again as
     * page 3.
     */
    private void loadMore() {
        if (mLoading || !mHasMore) {
            return;
        }
        loadPage(mPageIndex + 1);
    }

    private void loadPage(int pageIndex) {
        mLoading = true;
        mLoadingPage = pageIndex;
        // Page 1 leaves the footer alone, since the footer only tracks pages that are appended.
        if (pageIndex > 1) {
            setFooterState(FOOTER_LOADING);
        }
        // The helper waits from here until the page calls loadingSuccess,
        // loadingSuccessByTotalCount or loadingFail.
        mListener.loadListData(pageIndex);
    }

    private void refreshComplete() {
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    private void setFooterState(int state) {
        // Notifies only on a real change, because notifyDataSetChanged rebinds the footer row.
        if (mLoadMoreAdapter != null && mLoadMoreAdapter.state != state) {
            mLoadMoreAdapter.state = state;
            mLoadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 底部加载状态栏，只有一项
     */
    private class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int state = FOOTER_HIDDEN;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // 12 dp in pixels, e.g. 36 px at a density of 3.0.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            layout.addView(progressBar);
            TextView textView = new TextView(context);
            textView.setPadding(padding / 2, 0, 0, 0);
            textView.setTextColor(0xFF999999);
            textView.setTextSize(13);
            layout.addView(textView);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(layout) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout layout = (LinearLayout) holder.itemView;
            // Child 0 is the ProgressBar and child 1 the TextView, in the order onCreateViewHolder
            // added them.
            layout.getChildAt(0).setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
            TextView textView = (TextView) layout.getChildAt(1);
            switch (state) {
                case FOOTER_LOADING:
                    textView.setText("正在加载...");
                    break;
                case FOOTER_NO_MORE:
                    textView.setText("没有更多数据了");
                    break;
                case FOOTER_FAIL:
                    textView.setText("加载失败，点击重试");
                    break;
                default:
                    textView.setText("上拉加载更多");
                    break;
            }
            // Tapping the footer loads the next page only in the FAIL or MORE state; in other
            // states the click listener is cleared.
            layout.setOnClickListener(state == FOOTER_FAIL || state == FOOTER_MORE ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            } : null);
        }

        @Override
        public int getItemCount() {
            // FOOTER_HIDDEN removes the row entirely rather than showing an empty one.
            return state == FOOTER_HIDDEN ? 0 : 1;
        }
    }
}
