/*
 * Renders refund meal entries as item_refund_food rows, where the check icon reflects both whether
 * the meal can be refunded and whether it is selected.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.CanRefundListItemsModel;

import java.util.List;

public class OrderRefundCalendarItemAdapter extends BaseQuickAdapter<CanRefundListItemsModel, BaseViewHolder> {


    public OrderRefundCalendarItemAdapter(List<CanRefundListItemsModel> list) {
        super(R.layout.item_refund_food, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CanRefundListItemsModel item) {
        helper.setText(R.id.tv_name, item.getMealTypeName());
        // A row that cannot be refunded is never shown selected, whatever its isSelect flag holds.
        helper.getView(R.id.im_is_select).setSelected(item.getCanRefundApply() ? item.isSelect() : false);
        boolean bo = helper.getBindingAdapterPosition() != 0;
        helper.setGone(R.id.view, bo);
        // Refundable and selected gives ic_refund_true, and refundable but unselected gives
        // ic_refund_false. Any non-refundable row gets bg_refund_none.
        helper.setImageResource(R.id.im_is_select,
                item.getCanRefundApply() ? (item.isSelect() ? R.drawable.ic_refund_true : R.drawable.ic_refund_false) : R.drawable.bg_refund_none);

    }

}
