/*
 * Binds withdrawal records (SellOffRecordModel) from BaseAdapter's list into item_selloff_record
 * rows. onCreateViewHolder inflates a row, and the holder looks up its text views once and caches
 * the state view's starting text colors. onBindViewHolder then fills in the order number, negative
 * price, state label, optional remarks and time. RecyclerView reuses holders, so each bind resets
 * the state color and the remarks visibility before setting them for the current record.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.SellOffRecordModel;

public class RecordAdapter extends BaseAdapter<SellOffRecordModel, RecordAdapter.ReordHolder> {
    public RecordAdapter(Context context) {
        super(context);
    }

    @Override
    public ReordHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_selloff_record, viewGroup, false);
        ReordHolder reordHolder = new ReordHolder(view);
        return reordHolder;
    }

    @Override
    public void onBindViewHolder(ReordHolder holder, int i) {
        // getList() is supplied by BaseAdapter, and position i indexes it directly, so the list
        // must not shrink between notify and bind.
        SellOffRecordModel sellOffRecordModel = getList().get(i);
        holder.tv_orderNumber.setText("提现单号："+sellOffRecordModel.getOrderNumber());
        holder.tv_price.setText("-"+sellOffRecordModel.getPrice()+"元");
        // A reused holder may have last shown a failed record in red, so the cached default is
        // applied on every bind before the branch below runs.
        holder.tv_state.setTextColor(holder.defaultStateColors);
        // Only 0 and 1 have their own labels; every other value, negatives included, takes the
        // failure label and red color.
        if(sellOffRecordModel.getState()==0){
            holder.tv_state.setText("状态：申请中");
        }else if(sellOffRecordModel.getState()==1){
            holder.tv_state.setText("状态：已成功");
        }else{
            holder.tv_state.setText("状态：提现失败");
            // Only the failed branch sets a red text color. The other two branches keep the layout's
            // default color, restored above.
            holder.tv_state.setTextColor(Color.parseColor("#FF2B07"));
        }
        // Visibility is set in both branches because a reused holder keeps the previous row's
        // state; GONE also removes the remarks row's space from the layout.
        if(StringUtils.isBlank(sellOffRecordModel.getRemarks())){
            holder.tv_remarks.setVisibility(View.GONE);
        }else{
            holder.tv_remarks.setVisibility(View.VISIBLE);
            holder.tv_remarks.setText("备注："+sellOffRecordModel.getRemarks());
        }
        holder.tv_time.setText(sellOffRecordModel.getTime());
    }

    class ReordHolder extends RecyclerView.ViewHolder {
        TextView tv_orderNumber;
        TextView tv_price;
        TextView tv_state;
        TextView tv_time;
        TextView tv_remarks;
        ColorStateList defaultStateColors;
        public ReordHolder(View itemView) {
            super(itemView);
            tv_orderNumber = itemView.findViewById(R.id.tv_orderNumber);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_state = itemView.findViewById(R.id.tv_state);
            // Read right after lookup, before any bind has changed it, so it holds the color
            // defined in the layout.
            defaultStateColors = tv_state.getTextColors();
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_remarks = itemView.findViewById(R.id.tv_remarks);
        }
    }
}
