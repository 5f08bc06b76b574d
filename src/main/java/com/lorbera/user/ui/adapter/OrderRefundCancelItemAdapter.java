/*
 * Renders one refund-detail meal as an item_refund_food row, drawing its check icon from the
 * selectable and selected flags.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.NewRefundDetailItemModel;
import com.lorbera.user.R;

import java.util.List;

public class OrderRefundCancelItemAdapter extends BaseQuickAdapter<NewRefundDetailItemModel, BaseViewHolder> {


    public OrderRefundCancelItemAdapter(List<NewRefundDetailItemModel> list) {
        super(R.layout.item_refund_food, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewRefundDetailItemModel item) {
        helper.setText(R.id.tv_name, item.getMealTypeName());
        helper.getView(R.id.im_is_select).setSelected(!item.isNotSelectable() ? item.isSelect() : false);
        // Same divider rule as the other refund rows: the divider is hidden only at position 0.
        boolean bo = helper.getBindingAdapterPosition() != 0;
        helper.setGone(R.id.view, bo);
        // Non-selectable meals always get bg_refund_none and an unselected state. Selectable ones
        // switch between ic_refund_true and ic_refund_false following isSelect.
        helper.setImageResource(R.id.im_is_select,
                !item.isNotSelectable() ? (item.isSelect() ? R.drawable.ic_refund_true : R.drawable.ic_refund_false) : R.drawable.bg_refund_none);

    }

}
