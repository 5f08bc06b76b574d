/*
 * Shows class names as chips and highlights the one chip whose adapter position equals the stored
 * selection index.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.HeadClazzModel;

import java.util.List;

public class SplitMealClassAdapter extends BaseQuickAdapter<HeadClazzModel, BaseViewHolder> {

    /**
     * Selected index; starting at 0 means the first chip is highlighted before setPosition is ever
     * called.
     */
    private int position = 0;

    public SplitMealClassAdapter(List<HeadClazzModel> list) {
        super(R.layout.adapter_split_meal_class, list);
    }

    /**
     * Redraws every row because both the previously selected chip and the new one need their
     * backgrounds changed.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, HeadClazzModel headClazzModel) {
        holder.setText(R.id.name, headClazzModel.getName());
        holder.setTextColor(R.id.name, Color.parseColor("#00A95F"));
        holder.setBackgroundRes(R.id.name, position == holder.getBindingAdapterPosition() ?
                R.drawable.round_c4e7d9_16dp : R.drawable.round_white_16dp_stroke_eeeeee_1dp);
    }
}
