/*
 * Renders AllFoodSelectModel rows with the same item_refund_food layout as the per-day meal list,
 * showing a name and a three-state check icon.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.AllFoodSelectModel;

import java.util.List;

public class AskForLeaveCalendarAllFoodAdapter extends BaseQuickAdapter<AllFoodSelectModel, BaseViewHolder> {

    public AskForLeaveCalendarAllFoodAdapter(List<AllFoodSelectModel> data) {
        super(R.layout.item_refund_food, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllFoodSelectModel item) {
        helper.setText(R.id.tv_name, item.getName());
        // The separator view is hidden on the first row and shown on all the others, so separators
        // sit only between rows.
        helper.setGone(R.id.view, helper.getBindingAdapterPosition() == 0 ? false : true);
        // With no check available the icon is bg_refund_none. Otherwise it is ic_refund_true when
        // checked and ic_refund_false when not.
        helper.setImageResource(R.id.im_is_select, item.isHaveCheck() ? item.isCheck() ? R.drawable.ic_refund_true : R.drawable.ic_refund_false : R.drawable.bg_refund_none);
    }
}
