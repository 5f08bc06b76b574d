/*
 * Binds one meal type cell inside a day's strip, drawing its name and a three-state refund icon. A
 * short leading view is shown only on the first cell.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.user.R;

import java.util.List;

/**
 * 可退款餐类型
 */
public class TeacherBuyCalendarItemAdapter extends BaseQuickAdapter<MealTypesModel, BaseViewHolder> {
    public TeacherBuyCalendarItemAdapter(@Nullable List<MealTypesModel> data) {
        super(R.layout.item_refund_food, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MealTypesModel item) {
        helper.setText(R.id.tv_name, item.getName());
        // The selected state is set only when the meal type is both refundable and selected, so a
        // stale select flag on a non-refundable entry shows as unselected.
        helper.getView(R.id.im_is_select).setSelected(item.getCanRefundApply() && item.isSelect());
        // The view's visibility depends on whether this is the first cell, so only position 0 is
        // treated differently.
        helper.setGone(R.id.view, helper.getBindingAdapterPosition() != 0);
        // A non-refundable entry always shows the "none" background, whatever its select flag.
        // Refundable entries switch between the true and false icons.
        helper.setImageResource(R.id.im_is_select, item.getCanRefundApply()
                ? (item.isSelect() ? R.drawable.ic_refund_true : R.drawable.ic_refund_false)
                : R.drawable.bg_refund_none);
    }
}
