/*
 * Shows an expandable list of classes for the month view. A ClassListModel is a header row (type
 * 1) and a SetmealListModelX is a child row (type 0). Each header sums four counts over its set
 * meals: leave meals, leave, all meals and outage. Its arrow and background follow the expanded
 * state. Tapping a header calls the library's expand or collapse, which adds or removes its child
 * rows below it.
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

public class StatisticsRightDayClassMonAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public StatisticsRightDayClassMonAdapter(List<MultiItemEntity> data) {
        super(data);
        // The header uses a month-specific title layout, while child rows share the day view's
        // child layout.
        addItemType(1, R.layout.adapter_statistics_right_day_class_title_mon);
        addItemType(0, R.layout.adapter_statistics_right_day_class);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MultiItemEntity o) {
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                ClassListModel model = (ClassListModel) o;
                baseViewHolder.setText(R.id.tv_name, model.getOrgNamePath());
                // The four totals start at zero on each bind; when ArrayUtil reports the list
                // empty, the loop is skipped and every total shows 0.
                int leaveMeal = 0;
                int leave = 0;
                int all = 0;
                int outage = 0;
                if (!ArrayUtil.isEmpty(model.getSetmealList())) {
                    for (SetmealListModelX setmealListModelX : model.getSetmealList()) {
                        leaveMeal+=setmealListModelX.getStudentLeaveMealCount();
                        leave+=setmealListModelX.getStudentLeaveCount();
                        // all adds up each set meal's student meal count, the same value each
                        // child row shows.
                        all+=setmealListModelX.getStudentMealCount();
                        outage+=setmealListModelX.getStudentOutageCount();
                    }
                }
                baseViewHolder.setText(R.id.tv_leave_num,""+leave);
                baseViewHolder.setText(R.id.tv_outage_num,""+outage);
                // The leave-meal total is shown after a slash; for example leave-meal counts of 2
                // and 3 give "/5", while meal counts of 20 and 30 make the all total "50".
                baseViewHolder.setText(R.id.tv_leave_meal_num, "/" + leaveMeal);
                baseViewHolder.setText(R.id.tv_all_num, ""+all);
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
