/*
 * Shows the user's point history as a paged list with pull-to-refresh and load-more.
 * PullRefreshAndLoadMoreHelper drives paging: it calls loadListData with a page index, getList
 * requests 20 entries for that page, and the reply goes back through loadingSuccessByTotalCount or
 * loadingFail so the helper can fill ListAdapter. The MultiStateView is handed to the helper for
 * the first load and failure states, and loadingStart(1) begins with page 1 once all of this is
 * wired.
 */
package com.lorbera.user.ui.activity.integral;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.model.IntegralDetailPageModel;

/**
 * @描述: K币明细
 */

public class IntegralDetailActivity extends BaseActivity {

    MultiStateView multiStateView;
    PtrClassicFrameLayout ptrFrame;
    PullRefreshAndLoadMoreHelper mHelper;
    RecyclerView recyclerView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integral_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("K币明细", true);

        multiStateView = (MultiStateView) $(R.id.multiStateView);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        ptrFrame = (PtrClassicFrameLayout) $(R.id.ptrFrame);

        ListAdapter adapter = new ListAdapter(mContext);
        // Refresh is always allowed; every load goes through getList with the helper's page index.
        mHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, adapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                getList(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        // Refresh and load-more are attached before loadingStart so the first load already has
        // both.
        mHelper.addPullToRefrensh(ptrFrame);
        mHelper.addLoadMoreView();

        mHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mHelper.loadingStart(1);
    }

    public void getList(int pageIndex) {
        // Requests 20 entries for the given page.
        ApiPoint.listPointDetail(mContext, pageIndex, 20, new ApiBase.ResponseMoldel<IntegralDetailPageModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mHelper.loadingFail(msg);
            }

            @Override
            public void onSuccess(IntegralDetailPageModel result) {
                // The 20 here must match the page size sent in the request, since the helper gets
                // the total count and the page size together.
                mHelper.loadingSuccessByTotalCount(result.getDatas(), result.getTotal(), 20);
            }
        });
    }

    /**
     * Binds each point entry from the list held by the helper's adapter.
     */
    public class ListAdapter extends BaseAdapter<IntegralDetailPageModel.IntegralDetailModel, ViewHolder> {

        public ListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item's root layout parameters are not applied.
            View view = View.inflate(mContext, R.layout.item_integral_detail, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            IntegralDetailPageModel.IntegralDetailModel item = getList().get(position);
            holder.tvActionName.setText(item.getActionName());

            String text;
            String color;

            // Only strictly positive values get a plus sign and the first color; for example 5
            // shows "+5", while -3 shows "-3" and 0 shows "0", both in the second color.
            if (item.getPoint() > 0) {
                text = "+" + item.getPoint();
                color = "#FE5002";
            } else {
                text = String.valueOf(item.getPoint());
                color = "#00C250";
            }
            holder.tvSource.setText(text);
            holder.tvSource.setTextColor(Color.parseColor(color));
            holder.tvTime.setText(item.getTime());
        }
    }

    /**
     * Looks up the three text views once per created row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvActionName;
        TextView tvSource;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvActionName = (TextView) itemView.findViewById(R.id.tvActionName);
            tvSource = (TextView) itemView.findViewById(R.id.tvSource);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
