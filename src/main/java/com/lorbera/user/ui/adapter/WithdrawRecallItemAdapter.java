/*
 * Draws one withdrawal entry using the adapter_withdraw_reason_item layout, showing description,
 * price, end time, reason and number. The time and reason labels start with the hint given by the
 * parent section, and every entry except the last gets a divider.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.BalanceWithdrawInfoVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class WithdrawRecallItemAdapter extends BaseQuickAdapter<BalanceWithdrawInfoVOListModel, BaseViewHolder> {
    /**
     * Shared by all rows; it is set once in the constructor.
     */
    String hint;

    public WithdrawRecallItemAdapter(@Nullable List<BalanceWithdrawInfoVOListModel> model, String hint) {
        super(R.layout.adapter_withdraw_reason_item, model);
        this.hint = hint;
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceWithdrawInfoVOListModel item) {
        // Compares the layout position to the last data index, so a single-entry list shows no
        // divider.
        helper.setGone(R.id.line,!(helper.getLayoutPosition()==getData().size()-1));
        helper.setText(R.id.name,item.getIntroduce());
        // Each label is the hint followed by "time:" or "reason:", for example an empty hint gives
        // just "time:".
        helper.setText(R.id.tv_time,hint+"时间：");
        helper.setText(R.id.tv_reason,hint+"原因：");
        helper.setText(R.id.price,"¥"+ CommonUtils.formatDoubleYuan(item.getPrice()));
        helper.setText(R.id.order_time,item.getEndTime());
        helper.setText(R.id.reason,item.getReason());
        helper.setText(R.id.order_num,item.getWithdrawNumber());
    }
}
