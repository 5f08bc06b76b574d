/*
 * Draws the withdrawal history as a flat list that mixes month header rows and withdrawal rows.
 * The view type of each row selects which of two layouts is used, and convert fills that layout. A
 * header shows the month and its total withdrawn. A content row shows one withdrawal with its
 * time, description, negative amount and a coloured status word.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.WithdrawRecordModel;
import com.lorbera.user.ui.activity.balance.WithdrawRecordActivity;

import java.util.List;

/**
 * 提现记录adapter
 */
public class WithdrawRecordAdapter extends BaseMultiItemQuickAdapter<WithdrawRecordModel, BaseViewHolder> {

    /**
     * Each item's type must match one of the two WithdrawRecordActivity constants registered here,
     * since only those two have layouts.
     */
    public WithdrawRecordAdapter(List<WithdrawRecordModel> itemList) {
        super(itemList);
        addItemType(WithdrawRecordActivity.ITEM_TYPE_HEADER, R.layout.item_sticky_head_withdraw_record);
        addItemType(WithdrawRecordActivity.ITEM_TYPE_CONTENT, R.layout.adapter_withdraw_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawRecordModel item) {
        // The branch is chosen by the holder's view type, so a header item's getListModel is never
        // read.
        if (helper.getItemViewType() == WithdrawRecordActivity.ITEM_TYPE_HEADER) {
            helper.setText(R.id.time, item.getMonth());
            // The header total is prefixed with the word "withdrawal" and the yuan sign.
            helper.setText(R.id.amount,"提现¥" + CommonUtils.formatDoubleYuan(item.getBalanceTotal()));
        } else {
            BalanceWithdrawVOListModel model = item.getListModel();
            helper.setText(R.id.tv_time, model.getCreateTime());
            helper.setText(R.id.name,model.getIntroduce());
            // Amounts are shown with a leading minus, for example a balance formatted as 50.00
            // shows as "-¥50.00".
            helper.setText(R.id.price, "-¥" + CommonUtils.formatDoubleYuan(model.getBalance()));
            // States map to words: 1 processing, 2 arrived, 3 partly arrived, and 4 or 5 not
            // arrived, each in its own colour. Any other value matches no case, so the state view
            // keeps the text and colour from its layout or from a previous bind.
            switch (model.getState()) {
                case 1:
                    helper.setText(R.id.state, "处理中");
                    helper.setTextColor(R.id.state, Color.parseColor("#FF9600"));
                    break;
                case 2:
                    helper.setText(R.id.state, "已到账");
                    helper.setTextColor(R.id.state, Color.parseColor("#00A95F"));
                    break;
                case 3:
                    helper.setText(R.id.state, "部分到账");
                    helper.setTextColor(R.id.state, Color.parseColor("#FF0000"));
                    break;
                case 4:
                // State 4 falls through to 5, so both show the same "not arrived" label and
                // colour.
                case 5:
                    helper.setText(R.id.state, "未到账");
                    helper.setTextColor(R.id.state, Color.parseColor("#FF0000"));
                    break;
            }
        }
    }
}
