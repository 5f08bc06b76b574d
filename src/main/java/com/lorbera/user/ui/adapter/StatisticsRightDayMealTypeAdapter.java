/*
 * Shows meal type names in a list and highlights one row: the row whose binding position equals
 * the stored index. That row gets green text on a rounded pale background, and every other row
 * gets grey text on a transparent background.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.StatisticsRightDayModel;

import java.util.List;

public class StatisticsRightDayMealTypeAdapter extends BaseQuickAdapter<StatisticsRightDayModel, BaseViewHolder> {
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
     * call to setPosition.
     */
    private int position = 0;

    public StatisticsRightDayMealTypeAdapter(@Nullable List<StatisticsRightDayModel> data) {
        super(R.layout.adapter_statistics_class_right_day_meal_type, data);
    }

    /**
     * Returns early when the index is unchanged, so repeated taps on the same row skip a full
     * rebind. Any other value redraws every row, because both the old and the new highlight have
     * to change.
     */
    public void setPosition(int position) {
        if (position == this.position) {
            return;
        }
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, StatisticsRightDayModel item) {
        helper.setText(R.id.tv_name, item.getMealTypeName());
        helper.setTextColor(R.id.tv_name, Color.parseColor((helper.getBindingAdapterPosition() == position) ? "#00A95F" : "#999999"));
        helper.setBackgroundRes(R.id.tv_name, (helper.getBindingAdapterPosition() == position) ? R.drawable.round_edf8f3_16dp : R.color.transparent);
    }
}
