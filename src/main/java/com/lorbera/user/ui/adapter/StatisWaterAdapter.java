/*
 * Binds the StatisWaterModel records held by BaseAdapter into rows of item_statis_water. Each row
 * shows the old price struck through beside the current price, the record's name and its pay date.
 * The old price is shown only when it is greater than the current price.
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

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.StatisWaterModel;

import java.text.DecimalFormat;

public class StatisWaterAdapter extends BaseAdapter<StatisWaterModel, StatisWaterAdapter.OrderHolder> {
    public StatisWaterAdapter(Context context) {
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
        // Prices are divided by 100 and shown with two decimals; for example 990 becomes "9.90".
        DecimalFormat df = new DecimalFormat("#0.00");
        StatisWaterModel statisWaterModel = getList().get(position);
        holder.tv_last_money.setText(df.format(statisWaterModel.getOldPrice() / 100D) + "元");
        // Sets the strike-through flag on the paint of the old-price view, so that value is drawn
        // crossed out.
        holder.tv_last_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_money.setText(df.format(statisWaterModel.getPrice() / 100D) + "元");
        holder.tv_name.setText(statisWaterModel.getName());
        // The pay date string is shown exactly as the model stores it, with no parsing or
        // reformatting.
        holder.tv_time.setText(statisWaterModel.getPayDate());
        // For example, an old price of 1500 and a price of 1200 show "15.00元" crossed out beside
        // "12.00元", while an old price of 1200 or less hides it. Both branches set visibility
        // because holders are recycled.
        if (statisWaterModel.getOldPrice() > statisWaterModel.getPrice()) {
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
