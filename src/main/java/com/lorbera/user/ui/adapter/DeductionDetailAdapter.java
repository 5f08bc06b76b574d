/*
 * Shows the balance deductions of an order. Each row shows the description, the old balance after
 * a ¥ sign (formatted by CommonUtils.formatDoubleYuan), the balance order code and the pay date.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderConsumeBalanceVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class DeductionDetailAdapter extends BaseQuickAdapter<OrderConsumeBalanceVOListModel, BaseViewHolder> {

    public DeductionDetailAdapter(List<OrderConsumeBalanceVOListModel> data) {
        super(R.layout.adapter_deduction_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderConsumeBalanceVOListModel item) {
        helper.setText(R.id.content, item.getIntroduce());
        // The amount shown is getOldBalance, not a computed difference, prefixed by the ¥ sign.
        helper.setText(R.id.price, "¥" + CommonUtils.formatDoubleYuan(item.getOldBalance()));
        // The order code and the date are shown as the model returns them, with no formatting.
        helper.setText(R.id.order_num, item.getBalanceOrderCode());
        helper.setText(R.id.refund_time, item.getBalancePayDate());
    }
}
