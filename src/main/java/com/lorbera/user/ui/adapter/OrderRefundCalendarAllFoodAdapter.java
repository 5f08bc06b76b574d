/*
 * Fills item_refund_food rows with each AllFoodSelectModel's name and sets the check icon selected
 * from isCheck.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.AllFoodSelectModel;

import java.util.List;

public class OrderRefundCalendarAllFoodAdapter extends BaseQuickAdapter<AllFoodSelectModel, BaseViewHolder> {


    public OrderRefundCalendarAllFoodAdapter(List<AllFoodSelectModel> list) {
        super(R.layout.item_refund_food, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllFoodSelectModel item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.getView(R.id.im_is_select).setSelected(item.isCheck());
        // This is false only at position 0. Since this BaseViewHolder's setGone shows the view on
        // true and hides it on false, the R.id.view divider is dropped from the first row and kept
        // on every later one.
        boolean bo = helper.getBindingAdapterPosition() != 0;
        helper.setGone(R.id.view, bo);
    }

}
