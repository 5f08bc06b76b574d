/*
 * Draws one withdrawal entry with description, price, time, reason and number. The time and reason
 * labels are built from a hint string supplied by the parent section, and a divider appears under
 * every entry except the last.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.BalanceWithdrawInfoVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class WithdrawReasonItemAdapter extends BaseQuickAdapter<BalanceWithdrawInfoVOListModel, BaseViewHolder> {
    private String hint;

    public WithdrawReasonItemAdapter(@Nullable List<BalanceWithdrawInfoVOListModel> model, String s) {
        super(R.layout.adapter_withdraw_detail_reason_item, model);
        // Kept for every row of this adapter, so all entries in one section share the same label
        // prefix.
        hint = s;
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceWithdrawInfoVOListModel item) {
        helper.setGone(R.id.line,!(helper.getLayoutPosition()==getData().size()-1));
        helper.setText(R.id.name,item.getIntroduce());
        // The labels are the hint followed by "time:" and "reason:"; a null hint would show the
        // literal text "null" before them, because of Java string concatenation.
        helper.setText(R.id.tv_time,hint+"时间：");
        helper.setText(R.id.tv_reason,hint+"原因：");
        // The price uses the same yuan formatting as the other withdrawal rows.
        helper.setText(R.id.price, "¥"+ CommonUtils.formatDoubleYuan(item.getPrice()));
        helper.setText(R.id.order_time,item.getEndTime());
        helper.setText(R.id.reason,item.getReason());
        helper.setText(R.id.order_num,item.getWithdrawNumber());
    }
}
