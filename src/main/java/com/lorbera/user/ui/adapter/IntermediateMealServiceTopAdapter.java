/*
 * Shows a row of type-name tabs built from TableFruitsWeekTypeListModel items and highlights the
 * tab whose adapter position equals the stored index. Callers move the highlight with setPosition,
 * which rebinds every row, so the old tab gets the plain background and text colour back and the
 * new tab takes the selected ones.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.TableFruitsWeekTypeListModel;
import com.lorbera.user.R;

import java.util.List;

public class IntermediateMealServiceTopAdapter extends BaseQuickAdapter<TableFruitsWeekTypeListModel, BaseViewHolder> {

    /**
     * Index of the highlighted row; it starts at 0, so the first tab is selected before
     * setPosition is ever called.
     */
    private int position = 0;

    public IntermediateMealServiceTopAdapter(List<TableFruitsWeekTypeListModel> data) {
        super(R.layout.adapter_intermediate_meal_service_top, data);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TableFruitsWeekTypeListModel item) {
        helper.setText(R.id.tv_name, item.getTypeName());

        // The binding position is compared on each bind, so the highlight follows list positions
        // rather than item identity.
        if (position == helper.getBindingAdapterPosition()) {
            helper.setBackgroundRes(R.id.tv_name, R.drawable.round_cdf1e1_9dp);
            helper.setTextColor(R.id.tv_name, Color.parseColor("#00A95F"));
        } else {
            helper.setBackgroundRes(R.id.tv_name, R.drawable.round_69e5e5e5_9dp);
            helper.setTextColor(R.id.tv_name, Color.parseColor("#727272"));
        }

    }

}
