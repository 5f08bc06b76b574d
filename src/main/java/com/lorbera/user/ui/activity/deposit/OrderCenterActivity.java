/*
 * Loads the deposit order list with ApiDeposit.getListOrder when the screen opens. A
 * MultiStateView switches among loading, empty, content and error while the request runs. The
 * OrderListAdapter is created once, and its list is replaced on each successful load. A failure
 * fills the error view with the server message and wires its retry button back to loadData.
 */
package com.lorbera.user.ui.activity.deposit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiDeposit;
import com.lorbera.user.model.OrderModel;
import com.lorbera.user.ui.adapter.OrderListAdapter;

import java.util.List;

/**
 * 订单中心：押金充值订单列表（押金退款通知从这里进入）
 */
public class OrderCenterActivity extends BaseActivity {

    private MultiStateView multiStateView;
    private OrderListAdapter orderListAdapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OrderCenterActivity.class);
        // 推送等非 Activity 的 context 也能打开
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_center;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("订单中心", true);
        multiStateView = $(R.id.multiStateView);
        RecyclerView ry_order = $(R.id.ry_order);
        ry_order.setLayoutManager(new LinearLayoutManager(mContext));
        orderListAdapter = new OrderListAdapter(mContext);
        ry_order.setAdapter(orderListAdapter);
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无订单");
        loadData();
    }

    private void loadData() {
        // Every call, including retries, first returns to the loading state, which hides any stale
        // error or list meanwhile.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiDeposit.getListOrder(mContext, new ApiBase.ResponseMoldel<List<OrderModel>>() {
            @Override
            public void onSuccess(List<OrderModel> data) {
                // An empty result shows the "no orders" empty view and leaves the adapter
                // untouched.
                if (ArrayUtil.isEmpty(data)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                orderListAdapter.setList(data);
                // The adapter is told explicitly to redraw after its list is replaced.
                orderListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(message);
                // The retry listener is set again on each failure, which replaces the previous
                // one, so one tap starts only one reload.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }
}
