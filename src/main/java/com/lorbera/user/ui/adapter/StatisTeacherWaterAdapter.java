/*
 * Binds the OrderListModel records held by BaseAdapter into rows of item_statis_water. Each row
 * shows the original total struck through next to the amount actually paid, a line built from
 * diner role, organisation path and diner name, and the submit time. The struck-through original
 * total is visible only when it is greater than the actual amount.
 */
package com.lorbera.user.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.OrderListModel;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;

import java.text.DecimalFormat;

public class StatisTeacherWaterAdapter extends BaseAdapter<OrderListModel, StatisTeacherWaterAdapter.OrderHolder> {
    public StatisTeacherWaterAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statis_water, parent, false);
        return new OrderHolder(inflate);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
        // Two-decimal format applied to amounts after dividing by 100; for example 2550 becomes
        // "25.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        // Reads the record by adapter position from the list held by BaseAdapter.
        OrderListModel statisWaterModel = getList().get(position);
        holder.tv_last_money.setText(df.format(statisWaterModel.getTotalAmount() / 100D) + "元");
        // Sets the strike-through flag on the paint of the original-amount view, so that figure is
        // drawn crossed out.
        holder.tv_last_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_money.setText(df.format(statisWaterModel.getActualTotalAmount() / 100D) + "元");
        // The three parts are joined with single spaces; a null part shows up as the text "null"
        // through string concatenation.
        holder.tv_name.setText(statisWaterModel.getDinerRoleName()+" "+statisWaterModel.getOrgNamePath()+" "+statisWaterModel.getDinerName());
        holder.tv_time.setText(statisWaterModel.getSubmitTime());
        // For example, a total of 1200 with an actual total of 1000 shows "12.00元" crossed out
        // beside "10.00元", while equal totals hide the original. Both branches set visibility
        // because holders are recycled.
        if (statisWaterModel.getTotalAmount() > statisWaterModel.getActualTotalAmount()) {
            holder.tv_last_money.setVisibility(View.VISIBLE);
        } else {
            holder.tv_last_money.setVisibility(View.GONE);
        }

    }

    class OrderHolder extends RecyclerView.ViewHolder {

        private final TextView tv_come;
        private final TextView tv_last_money;
        private final TextView tv_money;
        private final TextView tv_name;
        private final TextView tv_time;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            tv_come = itemView.findViewById(R.id.tv_come);
            tv_last_money = itemView.findViewById(R.id.tv_last_money);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
