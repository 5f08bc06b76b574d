/*
 * Shows a list of class names with at most one row highlighted. The position field holds the
 * selected adapter position, and its starting value of -1 means no row is selected. Calling
 * setPosition rebinds every row so the highlight moves.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.HeadClazzModel;

import java.util.List;

public class HeadClazzChoiceAdapter extends BaseQuickAdapter<HeadClazzModel, BaseViewHolder> {
    private int position = -1;

    public HeadClazzChoiceAdapter(List<HeadClazzModel> list) {
        super(R.layout.adapter_head_clazz_choice, list);
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HeadClazzModel headClazzChoiceModel) {
        holder.setText(R.id.name, headClazzChoiceModel.getName());
        holder.setGone(R.id.select, (position == holder.getBindingAdapterPosition()));
        // Each style choice compares the stored selection with the holder's current binding
        // position. The selected row gets the selected background, green text and fake bold, while
        // the other rows go back to the defaults when rebound.
        holder.setBackgroundRes(R.id.name, position == holder.getBindingAdapterPosition() ? R.drawable.choice_clazz_bg_select : R.drawable.choice_clazz_bg_default);
        holder.setTextColor(R.id.name, Color.parseColor(position == holder.getBindingAdapterPosition() ? "#00A95F" : "#333333"));
        ((TextView) holder.getView(R.id.name)).getPaint().setFakeBoldText(position == holder.getBindingAdapterPosition());
    }
}
