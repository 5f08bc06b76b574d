/*
 * Draws one day's meal types in the leave calendar's horizontal list. AskForLeaveCalendarAdapter
 * owns the models and toggles their select flag before this adapter is redrawn.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.user.R;

import java.util.List;

public class AskForLeaveCalendarItemAdapter extends BaseQuickAdapter<MealTypesModel, BaseViewHolder> {

    public AskForLeaveCalendarItemAdapter(List<MealTypesModel> data) {
        super(R.layout.item_refund_food, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MealTypesModel item) {
        helper.setText(R.id.tv_name, item.getName());
        // The selected state is forced to false for meals that cannot be refunded, matching the
        // icon chosen below.
        helper.getView(R.id.im_is_select).setSelected(item.getCanRefundApply() ? item.isSelect() : false);
        helper.setGone(R.id.view, helper.getBindingAdapterPosition() == 0 ? false : true);
        // Meals that cannot be refunded show bg_refund_none. Refundable meals show ic_refund_true
        // or ic_refund_false according to isSelect.
        helper.setImageResource(R.id.im_is_select, item.getCanRefundApply() ? item.isSelect() ? R.drawable.ic_refund_true : R.drawable.ic_refund_false : R.drawable.bg_refund_none);
    }
}
