/*
 * Shows an expandable list of classes for the day view. A ClassListModel is a header row (type 1)
 * and a SetmealListModelX is a child row (type 0). Each header shows the organisation path plus
 * leave, outage and student totals summed over its set meals. Its arrow and background follow the
 * expanded state. Tapping a header calls the library's expand or collapse, which adds or removes
 * its child rows below it.
 */
package com.lorbera.user.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.ClassListModel;
import com.lorbera.user.model.SetmealListModelX;

import java.util.List;

public class StatisticsRightDayClassAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public StatisticsRightDayClassAdapter(List<MultiItemEntity> data) {
        super(data);
        // Header rows use type 1 and child rows type 0. Each entity's item type must be one of
        // these to get a layout.
        addItemType(1, R.layout.adapter_statistics_right_day_class_title);
        addItemType(0, R.layout.adapter_statistics_right_day_class);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MultiItemEntity o) {
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                ClassListModel model = (ClassListModel) o;
                baseViewHolder.setText(R.id.tv_name, model.getOrgNamePath());
                // The totals start at zero on each bind; when ArrayUtil reports the set meal list
                // empty, the loop is skipped and all three show 0.
                int num = 0;
                int leave = 0;
                int outage = 0;
                if (!ArrayUtil.isEmpty(model.getSetmealList())) {
                    for (SetmealListModelX setmealListModelX : model.getSetmealList()) {
                        num += setmealListModelX.getStudentCount();
                        leave+=setmealListModelX.getStudentLeaveCount();
                        outage+=setmealListModelX.getStudentOutageCount();
                    }
                }
                baseViewHolder.setText(R.id.tv_leave_num,""+leave);
                baseViewHolder.setText(R.id.tv_outage_num,""+outage);
                // The student total is shown after a slash; for example set meals with 10 and 15
                // students give "/25", while leave and outage are shown as bare numbers.
                baseViewHolder.setText(R.id.tv_num, "/" + num);
                // An up arrow and a top-only rounded background mark an expanded header, so its
                // children appear attached below it.
                baseViewHolder.setImageResource(R.id.iv, model.isExpanded() ? R.drawable.statistics_right_class_arrow_up_16 : R.drawable.statistics_right_class_arrow_down_16);
                baseViewHolder.itemView.setBackgroundResource(model.isExpanded() ? R.drawable.round_f8f8f9_8dp_top : R.drawable.round_f8f8f9_8dp);
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens rather than at bind time,
                        // because expanding or collapsing groups above shifts the positions.
                        int pos = baseViewHolder.getBindingAdapterPosition();
                        if (model.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 0:
                SetmealListModelX itemModel = (SetmealListModelX) o;
                baseViewHolder.setText(R.id.tv_meal_name, itemModel.getSetmealName());
                // A child row shows its set meal name and that meal's student count.
                baseViewHolder.setText(R.id.tv_meal_num, "" + itemModel.getStudentMealCount());
                break;
            default:
                break;
        }
    }
}
