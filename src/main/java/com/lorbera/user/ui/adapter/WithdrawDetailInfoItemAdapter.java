/*
 * Draws one withdrawal entry inside a detail section: description, price, end time and withdrawal
 * number. Like its parent, it shows a divider under every entry except the last.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.BalanceWithdrawInfoVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class WithdrawDetailInfoItemAdapter extends BaseQuickAdapter<BalanceWithdrawInfoVOListModel, BaseViewHolder> {

    public WithdrawDetailInfoItemAdapter(@Nullable List<BalanceWithdrawInfoVOListModel> model) {
        super(R.layout.adapter_withdraw_detail_info_item, model);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceWithdrawInfoVOListModel item) {
        // With two entries, only the first row shows its divider.
        helper.setGone(R.id.line,!(helper.getLayoutPosition()==getData().size()-1));
        helper.setText(R.id.name,item.getIntroduce());
        // The price is formatted by CommonUtils.formatDoubleYuan and prefixed with the yuan sign.
        helper.setText(R.id.price, "¥"+CommonUtils.formatDoubleYuan(item.getPrice()));
        helper.setText(R.id.order_time,item.getEndTime());
        helper.setText(R.id.order_num,item.getWithdrawNumber());
    }
}
