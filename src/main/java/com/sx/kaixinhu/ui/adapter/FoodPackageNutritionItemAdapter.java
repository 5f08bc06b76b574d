/*
 * Binds one nutrient per row with its name, unit and quantity. A quantity of zero shows as a dash,
 * and any other value is formatted by CommonUtils.formatDouble. The line view of the last row is
 * set opposite to that of the others.
 */
package com.sx.kaixinhu.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.TrophicAnalysisComponentsVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.sx.kaixinhu.R;

import java.util.List;

public class FoodPackageNutritionItemAdapter extends BaseQuickAdapter<TrophicAnalysisComponentsVOListModel, BaseViewHolder> {
    public FoodPackageNutritionItemAdapter(@Nullable List<TrophicAnalysisComponentsVOListModel> data) {
        super(R.layout.adapter_food_package_nutrition_item,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TrophicAnalysisComponentsVOListModel trophicAnalysisComponentsVOList) {
        baseViewHolder.setText(R.id.name,trophicAnalysisComponentsVOList.getName());
        baseViewHolder.setText(R.id.unit,trophicAnalysisComponentsVOList.getUnit());
        // The comparison is exact: 0.0 and -0.0 both show "-", while 0.001 or NaN go to
        // formatDouble.
        baseViewHolder.setText(R.id.content,trophicAnalysisComponentsVOList.getQuantity()== 0.0 ?"-": CommonUtils.formatDouble(trophicAnalysisComponentsVOList.getQuantity()));
        baseViewHolder.setGone(R.id.line,!(baseViewHolder.getBindingAdapterPosition()==getItemCount()-1));
    }
}
