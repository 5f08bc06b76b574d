/*
 * Shows a sectioned list of StatisticsClassRightDaySection entries. The library inflates the
 * second layout for header sections and calls convertHead for them, and uses the first layout and
 * convert for the rest. Headers show a title and a head count, and the items below them show diner
 * names.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.StatisticsClassRightDaySection;

import java.util.List;

public class StatisticsClassRightDayMealAdapter extends BaseSectionQuickAdapter<StatisticsClassRightDaySection, BaseViewHolder> {

    public StatisticsClassRightDayMealAdapter(List<StatisticsClassRightDaySection> data) {
        super(R.layout.adapter_statistics_class_right_day_meal, R.layout.adapter_statistics_class_right_day_meal_header, data);
    }

    @Override
    protected void convertHead(@NonNull BaseViewHolder helper, StatisticsClassRightDaySection item) {
        helper.setText(R.id.header, item.header);
        // Wraps the count in full-width parentheses followed by the character for "people"; for
        // example 12 becomes "（12人）".
        helper.setText(R.id.tv_num, "（" + item.getNumber() + "人）");
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, StatisticsClassRightDaySection item) {
        // For a non-header section, t holds the wrapped entity whose diner name is shown.
        helper.setText(R.id.tv_name, item.t.getDinerName());
    }

}
