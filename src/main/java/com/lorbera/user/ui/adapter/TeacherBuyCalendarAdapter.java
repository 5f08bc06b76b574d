/*
 * Binds one row per day, each with a horizontal strip of that day's meal types. Tapping a
 * refundable meal type flips its select flag on the model and reports the new state and meal type
 * id to an optional listener. The strip is then redrawn. Non-refundable meal types ignore taps
 * entirely, so their flag never changes here.
 */
package com.lorbera.user.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.user.R;

import java.util.List;

/**
 * 教职工购餐日历适配器
 */
public class TeacherBuyCalendarAdapter extends BaseQuickAdapter<AssigningTimeListModel, BaseViewHolder> {

    /**
     * Optional receiver for selection changes. It may stay null, and taps still toggle the model
     * in that case.
     */
    private OnChildItemClickListener clickListener;

    public TeacherBuyCalendarAdapter(List<AssigningTimeListModel> data) {
        super(R.layout.item_part_refund, data);
    }

    public void setClickListener(OnChildItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AssigningTimeListModel item) {
        helper.setText(R.id.tvDate, item.getDayTime());
        RecyclerView ry_food = helper.getView(R.id.ry_food);
        // A fresh horizontal layout manager and adapter are built on each bind, so the strip
        // always reflects the current item's meal types.
        ry_food.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        TeacherBuyCalendarItemAdapter refundFoodAdapter = new TeacherBuyCalendarItemAdapter(item.getMealTypesModels());
        ry_food.setAdapter(refundFoodAdapter);
        refundFoodAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!item.getMealTypesModels().get(position).getCanRefundApply())
                    return;
                item.getMealTypesModels().get(position).setSelect(!item.getMealTypesModels().get(position).isSelect());
                if (clickListener != null) {
                    clickListener.onClick(item.getMealTypesModels().get(position).isSelect(), item.getMealTypesModels().get(position).getMealTypeId());
                }
                refundFoodAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Receives the select state after a toggle, together with the id of the meal type that
     * changed.
     */
    public interface OnChildItemClickListener {
        void onClick(boolean isSelect, int mealTypeId);
    }
}
