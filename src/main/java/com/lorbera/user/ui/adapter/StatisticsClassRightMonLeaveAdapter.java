/*
 * Lists diners who refunded meals in the month view, each row holding a nested list of that
 * diner's refunded meals. convert sets the diner name and then gives the nested RecyclerView a
 * fresh vertical LinearLayoutManager and a new StatisticsClassRightMonLeaveItemAdapter over the
 * item's detail models.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.StatisticsClassRightMonLeaveModel;

import java.util.List;

public class StatisticsClassRightMonLeaveAdapter extends BaseQuickAdapter<StatisticsClassRightMonLeaveModel, BaseViewHolder> {

    public StatisticsClassRightMonLeaveAdapter(@Nullable List<StatisticsClassRightMonLeaveModel> data) {
        super(R.layout.adapter_statistics_class_right_mon_leave, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, StatisticsClassRightMonLeaveModel item) {
        helper.setText(R.id.tv_name, item.getDinnerName());
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The manager and adapter are created on every bind, so a recycled row drops the previous
        // diner's nested list. mContext is the context field supplied by BaseQuickAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The detail list is handed to the nested adapter as the data it displays.
        recyclerView.setAdapter(new StatisticsClassRightMonLeaveItemAdapter(item.getDetailModels()));
    }
}
