/*
 * Shows refundable fruit items grouped by serving date, giving each date row its own four-column
 * grid of that group's items and leaving out items already marked as refunded. Tapping an item
 * flips its selection flag on the model and redraws only that cell.
 */
package com.lorbera.user.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderTableTimeVOListModel;
import com.lorbera.framework.model.OrderTableVOListModel;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryTableFruitsRefundAdapter extends BaseQuickAdapter<OrderTableTimeVOListModel, BaseViewHolder> {


    public HistoryTableFruitsRefundAdapter(List<OrderTableTimeVOListModel> data) {
        super(R.layout.adapter_table_fruits_refund, data);

    }

    @Override
    protected void convert(BaseViewHolder holder, OrderTableTimeVOListModel orderTableTimeVOListModel) {

        holder.setText(R.id.tv_date, "供餐日期：" + orderTableTimeVOListModel.getTime());

        RecyclerView recyclerView = holder.getView(R.id.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Items with ifRefund equal to 1 are skipped. The filtered list holds the same model
        // objects as the group, so a selection toggled here shows on the group's models too.
        List<OrderTableVOListModel> list = new ArrayList<>();
        for (OrderTableVOListModel orderTableVOListModel : orderTableTimeVOListModel.getOrderTableVOList()) {
            if (orderTableVOListModel.getIfRefund() != 1) {
                list.add(orderTableVOListModel);

            }
        }

        // A new inner adapter is built on every bind, so selection has to live on the models
        // rather than in the adapter to survive rebinding.
        HistoryTableFruitsRefundItemAdapter HistoryTableFruitsRefundItemAdapter = new HistoryTableFruitsRefundItemAdapter(list);
        recyclerView.setAdapter(HistoryTableFruitsRefundItemAdapter);

        HistoryTableFruitsRefundItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position2) {

                // position2 indexes the filtered list, not the group's full item list.
                list.get(position2).setSelect(!list.get(position2).isSelect());
                HistoryTableFruitsRefundItemAdapter.notifyItemChanged(position2);
            }
        });
    }
}
