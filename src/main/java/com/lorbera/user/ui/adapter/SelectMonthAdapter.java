/*
 * Shows months as "N月" labels with a single highlighted row, whose index the adapter stores.
 * setPosition moves the highlight and redraws all rows; the initial -1 matches no row, so nothing
 * starts highlighted.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.MonthModel;

import java.util.List;

public class SelectMonthAdapter extends BaseQuickAdapter<MonthModel, BaseViewHolder> {

    private int position = -1;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public SelectMonthAdapter(List<MonthModel> data) {
        super(R.layout.adapter_select_month, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MonthModel monthModel) {
        // The highlighted row gets the circle background and white text. Other rows get a
        // transparent background, with darker text when isSelect is true and lighter text
        // otherwise. For example, with position 2, row 2 is white on the circle and row 0 with
        // isSelect true uses #333333.
        baseViewHolder.setBackgroundRes(R.id.month, baseViewHolder.getBindingAdapterPosition() == position ?
                R.drawable.circle_00a95f : R.color.transparent);
        baseViewHolder.setText(R.id.month, monthModel.getMonth() + "月");
        baseViewHolder.setTextColor(R.id.month, Color.parseColor(
                baseViewHolder.getBindingAdapterPosition() == position ?
                        "#FFFFFF" : monthModel.isSelect() ? "#333333" : "#999999"));
    }

}
