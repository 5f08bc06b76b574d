/*
 * Lists meal refund requests for a day: each DineListModel row shows the diner name, set meal
 * name, meal type, refund status text and request time. BaseQuickAdapter inflates the given layout
 * for each row and calls convert to fill it.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.DineListModel;

import java.util.List;

public class StatisticsClassRightDayLeaveAdapter extends BaseQuickAdapter<DineListModel, BaseViewHolder> {

    public StatisticsClassRightDayLeaveAdapter(@Nullable List<DineListModel> data) {
        super(R.layout.adapter_statistics_class_right_day_leave, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DineListModel item) {
        helper.setText(R.id.tv_name, item.getDinerName());
        helper.setText(R.id.tv_set_meal_name, item.getSetmealName());
        // Prefixes the meal type with a dash and a space, so it reads as a suffix to the set meal
        // name.
        helper.setText(R.id.tv_meal_name, "- " + item.getMealTypeName());
        helper.setText(R.id.tv_refund, item.getRefundStatusStr());
        // The label means "application time" and is joined to the time with no separator.
        helper.setText(R.id.tv_time, "申请时间" + item.getApplyRefundTime());
    }
}
