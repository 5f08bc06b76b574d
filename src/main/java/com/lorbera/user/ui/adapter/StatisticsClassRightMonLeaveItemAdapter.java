/*
 * Fills the nested rows inside each monthly refund entry. Each detail row shows a meal name and a
 * refunded-portions line.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.StatisticsClassRightMonLeaveModel;

import java.util.List;

public class StatisticsClassRightMonLeaveItemAdapter extends BaseQuickAdapter<StatisticsClassRightMonLeaveModel.StatisticsClassRightMonLeaveDetailModel, BaseViewHolder> {

    public StatisticsClassRightMonLeaveItemAdapter(@Nullable List<StatisticsClassRightMonLeaveModel.StatisticsClassRightMonLeaveDetailModel> data) {
        super(R.layout.adapter_statistics_class_right_mon_leave_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, StatisticsClassRightMonLeaveModel.StatisticsClassRightMonLeaveDetailModel item) {
        helper.setText(R.id.tv_set_meal_name, item.getMealName());
        // The text reads "refunded N portions"; for example a meal count of 3 becomes "退餐3份".
        helper.setText(R.id.tv_leave_num, "退餐" + item.getMealNum() + "份");
    }
}
