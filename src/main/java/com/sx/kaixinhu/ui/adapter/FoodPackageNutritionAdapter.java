/*
 * Shows nutrition groups, each row holding the group name and a nested list of that group's
 * components rendered by FoodPackageNutritionItemAdapter. Each bind installs a new layout manager
 * and adapter on the row's inner RecyclerView. A recycled row therefore shows only the current
 * group's components.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.TrophicAnalysisListModel;
import com.sx.kaixinhu.R;

import java.util.List;

public class FoodPackageNutritionAdapter extends BaseQuickAdapter<TrophicAnalysisListModel, BaseViewHolder> {
    public FoodPackageNutritionAdapter(@Nullable List<TrophicAnalysisListModel> data) {
        super(R.layout.adapter_food_package_nutrition,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TrophicAnalysisListModel trophicAnalysisListModel) {
        baseViewHolder.setText(R.id.tv_name,trophicAnalysisListModel.getGroupName());
        RecyclerView recyclerView=baseViewHolder.getView(R.id.recyclerView);
        MyLinearLayoutManager myLinearLayoutManager=new MyLinearLayoutManager(mContext);
        recyclerView.setLayoutManager(myLinearLayoutManager);
        // The component list is handed over as returned by the model; the item adapter's
        // constructor accepts it as @Nullable.
        FoodPackageNutritionItemAdapter foodPackageNutritionItemAdapter=new FoodPackageNutritionItemAdapter(trophicAnalysisListModel.getTrophicAnalysisComponentsVOList());
        recyclerView.setAdapter(foodPackageNutritionItemAdapter);
        // Together with the non-scrolling layout manager this keeps the inner list out of nested
        // scrolling, so vertical gestures move the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        // The flag is false only for the last row, giving that row's line the opposite visibility
        // of every other row.
        baseViewHolder.setGone(R.id.line,!(baseViewHolder.getBindingAdapterPosition()==getItemCount()-1));
    }

    class MyLinearLayoutManager extends LinearLayoutManager {
        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // Disabling vertical scrolling lets the inner list act as static content inside its
            // row.
            return false;
        }
    }

}
