/*
 * Renders each KmoneyModel as a balance-history row. State 1 selects the orange icon, a plus sign
 * and green price text, and every other state selects the green icon, a minus sign and dark text.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.KmoneyModel;

import java.util.List;

public class MineBalanceAdapter extends BaseQuickAdapter<KmoneyModel, BaseViewHolder> {

    public MineBalanceAdapter(@Nullable List<KmoneyModel> data) {
        super(R.layout.adapter_mine_balance, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KmoneyModel item) {
        helper.setImageResource(R.id.imageView, item.getState() == 1?R.drawable.mine_balance_amount_orange:R.drawable.mine_balance_amount_green);
        // The divider shows on every row except the last: with 5 items, only position 4 hides it.
        // The check runs at bind time, so appending rows without rebinding the old last row leaves
        // that row without a divider.
        helper.setGone(R.id.line,helper.getLayoutPosition() != getData().size() - 1);
        helper.setText(R.id.name, item.getProductType());
        // Amounts are divided by 100.0 before formatting, so stored values are in hundredths. For
        // example, 1234 reaches formatDouble1 as 12.34.
        helper.setText(R.id.balance, "余额" + CommonUtils.formatDouble1(item.getBalance() / 100.0));
        helper.setText(R.id.time, item.getTime());
        helper.setText(R.id.price, (item.getState() == 1?"+¥":"-¥") + CommonUtils.formatDouble1(item.getPrice() / 100.0));
        helper.setTextColor(R.id.price, Color.parseColor(item.getState() == 1?"#00A95F":"#333333"));
    }
}
