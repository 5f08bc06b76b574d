/*
 * Lists meal types of the month view and highlights the entry at the selected position. The
 * selection starts at 0, so the first entry is highlighted until setPosition changes it.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.MealTypeListModel;

import java.util.List;

public class StatisticsClassRightMonMealTypeAdapter extends BaseQuickAdapter<MealTypeListModel, BaseViewHolder> {

    /**
     * Adapter position of the highlighted entry.
     */
    private int position = 0;

    public StatisticsClassRightMonMealTypeAdapter(@Nullable List<MealTypeListModel> data) {
        // Uses the same row layout as the day meal-type list.
        super(R.layout.adapter_statistics_class_right_day_meal_type, data);
    }

    /**
     * Repeating the current position returns early to skip a redraw. Otherwise every row is
     * redrawn, so the old and the new selection both update.
     */
    public void setPosition(int p) {
        if (p == this.position) {
            return;
        }
        this.position = p;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MealTypeListModel item) {
        helper.setText(R.id.tv_name, item.getMealTypeName());
        // The row at the selected position gets the first color and a rounded background, and
        // every other row gets the second color and a transparent background.
        helper.setTextColor(R.id.tv_name, Color.parseColor(helper.getBindingAdapterPosition()==position?"#00A95F":"#999999"));
        helper.setBackgroundRes(R.id.tv_name,helper.getBindingAdapterPosition()==position?R.drawable.round_edf8f3_16dp:R.color.transparent);
    }
}
