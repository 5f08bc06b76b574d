/*
 * Renders a column of day entries, and each entry shows a short date. It can also show a week name
 * for entries whose type is not 2, a selected-count badge, and a reward tag. One row is
 * highlighted as selected. The selected index lives in position; setPosition stores it and rebinds
 * every row, so both the old and the new row change background.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.TableFruitsWeekModel;
import com.lorbera.user.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntermediateMealServiceLeftAdapter extends BaseQuickAdapter<TableFruitsWeekModel, BaseViewHolder> {

    /**
     * Index of the highlighted row. It defaults to 0, so the first row starts highlighted.
     */
    private int position = 0;

    public IntermediateMealServiceLeftAdapter(List<TableFruitsWeekModel> data) {
        super(R.layout.adapter_intermediate_meal_service_left, data);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, TableFruitsWeekModel item) {
        holder.setText(R.id.tv_date, stringDateToString(item.getWeekTime()));
        holder.setText(R.id.tv_week, item.getWeekName());
        // The week name shows only when the type is not 2.
        holder.setGone(R.id.tv_week, item.getType() != 2);
        holder.setText(R.id.tv_select_number, item.getSelectNum() + "");
        // The count badge shows only for a count above zero.
        holder.setGone(R.id.tv_select_number, item.getSelectNum() > 0);
        // A reward tag appears only for type 2 entries that have a combination with an award above
        // zero; an award of 5 puts 5 into the label. In every other case the tag is hidden and its
        // text cleared, so a recycled row shows nothing stale.
        if (item.getType() == 2 && item.getTableFruitsCombinationVO() != null && item.getTableFruitsCombinationVO().getAward() > 0) {
            holder.setGone(R.id.tv_dou, true);
            holder.setText(R.id.tv_dou, "返" + item.getTableFruitsCombinationVO().getAward() + "贝豆");
        } else {
            holder.setGone(R.id.tv_dou, false);
            holder.setText(R.id.tv_dou, "");
        }
        // Compares the stored index with the holder's binding position. Only that row gets the
        // white background; all other rows are transparent.
        if (position == holder.getBindingAdapterPosition()) {
            holder.setBackgroundRes(R.id.relativeLayout, R.color.white);
        } else {
            holder.setBackgroundRes(R.id.relativeLayout, R.color.transparent);
        }
    }

    /**
     * Reshapes a year-month-day date into the dotted two-digit-year form; any failure returns the
     * input text unchanged.
     */
    private String stringDateToString(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yy.MM.dd");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateStr);
            String weekStr = simpleDateFormat2.format(date);
            return weekStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }
}
