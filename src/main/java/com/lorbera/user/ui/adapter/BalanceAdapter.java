/*
 * Shows balance transaction records (KmoneyModel) in a list backed by the framework BaseAdapter,
 * whose getList holds the rows. Each row shows the product type, a signed amount formatted by
 * CommonUtils.formatDoubleYuan with the 元 suffix, the order number and the time.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.KmoneyModel;

/**
 * 流水
 */
public class BalanceAdapter extends BaseAdapter<KmoneyModel, BalanceAdapter.BalanceHolder> {


    public BalanceAdapter(Context context) {
        super(context);
    }

    @Override
    public BalanceHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_balance, viewGroup, false);
        return new BalanceHolder(view);
    }

    @Override
    public void onBindViewHolder(BalanceHolder balanceHolder, int i) {
        // The row index is the position in getList, so the list must hold at least i + 1 entries.
        KmoneyModel kmoneyModel = getList().get(i);
        balanceHolder.tv_isincome.setText(kmoneyModel.getProductType());
        // State 2 is shown as outgoing, with a minus sign in grey #666666. Every other state,
        // including unknown values, is shown as incoming with a plus sign in green #00A95F. The
        // order number is set the same way in both branches.
        if (kmoneyModel.getState() == 2) {
            balanceHolder.tv_water.setText("-" + CommonUtils.formatDoubleYuan(kmoneyModel.getPrice()) + "元");
            balanceHolder.tv_water.setTextColor(Color.parseColor("#666666"));
            balanceHolder.tv_ordernumber.setText(kmoneyModel.getOrderNumber());
        } else {
            balanceHolder.tv_water.setText("+" + CommonUtils.formatDoubleYuan(kmoneyModel.getPrice()) + "元");
            balanceHolder.tv_water.setTextColor(Color.parseColor("#00A95F"));
            balanceHolder.tv_ordernumber.setText(kmoneyModel.getOrderNumber());
        }
        // The time text is shown exactly as the model returns it.
        balanceHolder.tv_time.setText(kmoneyModel.getTime());
    }

    /**
     * Holds the four text views, looked up once per inflated row so that binding does not search
     * the view tree again.
     */
    class BalanceHolder extends RecyclerView.ViewHolder {
        TextView tv_water, tv_ordernumber, tv_time, tv_isincome;

        public BalanceHolder(@NonNull View view) {
            super(view);
            tv_water = view.findViewById(R.id.tv_water);
            tv_ordernumber = view.findViewById(R.id.tv_ordernumber);
            tv_time = view.findViewById(R.id.tv_time);
            tv_isincome = view.findViewById(R.id.tv_isincome);
        }
    }
}
