/*
 * Lists the days of a leave request, each row showing its date and a nested horizontal list of
 * that day's meal types drawn by AskForLeaveCalendarItemAdapter. Tapping a meal toggles the select
 * flag in the shared model, but only when getCanRefundApply is true. It then reports the new state
 * and the meal type id to OnChildItemClickListener and redraws the nested list.
 */
package com.lorbera.user.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.user.R;
import com.lorbera.user.model.AssigningPlanForLeaveModel;

import java.util.List;

public class AskForLeaveCalendarAdapter extends BaseQuickAdapter<AssigningPlanForLeaveModel, BaseViewHolder> {
    private OnChildItemClickListener clickListener;

    public AskForLeaveCalendarAdapter(List<AssigningPlanForLeaveModel> data) {
        super(R.layout.item_part_refund, data);
    }

    public void setClickListener(OnChildItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnChildItemClickListener {

        /**
         * Called after the toggle, so isSelect carries the meal's new state.
         */
        void onClick(boolean isSelect, int mealTypeId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AssigningPlanForLeaveModel item) {
        helper.setText(R.id.tvDate, item.getDayTime());

        RecyclerView ry_food = helper.getView(R.id.ry_food);
        // A new layout manager and nested adapter are built on every bind. A recycled row view
        // therefore always shows the meal types of the item it is now bound to.
        ry_food.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        AskForLeaveCalendarItemAdapter refundFoodAdapter = new AskForLeaveCalendarItemAdapter(item.getMealTypes());
        ry_food.setAdapter(refundFoodAdapter);
        refundFoodAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Meals that cannot be refunded ignore taps: there is no toggle, no callback and
                // no redraw.
                if (!item.getMealTypes().get(position).getCanRefundApply()) {
                    return;
                }
                item.getMealTypes().get(position).setSelect(!item.getMealTypes().get(position).isSelect());
                // The listener is optional, but the selection still changes in the model when none
                // is set.
                if (clickListener != null) {
                    clickListener.onClick(item.getMealTypes().get(position).isSelect(), item.getMealTypes().get(position).getMealTypeId());
                }
                refundFoodAdapter.notifyDataSetChanged();
            }
        });
    }
}
