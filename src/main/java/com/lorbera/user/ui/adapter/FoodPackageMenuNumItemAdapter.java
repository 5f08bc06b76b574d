/*
 * Shows a dish's ingredients with their amounts, reusing the supplier row layout. Each row reads
 * "name(amount unit)", with a divider flag that is true on every row except the last.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.DishIngredientsListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class FoodPackageMenuNumItemAdapter extends BaseQuickAdapter<DishIngredientsListModel, BaseViewHolder> {

    public FoodPackageMenuNumItemAdapter(List<DishIngredientsListModel> data) {
        super(R.layout.adapter_food_ingredient_source_second_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishIngredientsListModel item) {
        // The processed ingredient name is preferred when present; otherwise the ingredient name
        // is used.
        String name = !TextUtils.isEmpty(item.getProcessedIngredientName()) ? item.getProcessedIngredientName() : item.getIngredientsName();
        // For example, a name "N", a content formatted by CommonUtils.formatDouble as "F" and a
        // unit "g" give "N(Fg)".
        helper.setText(R.id.name, name + "(" + CommonUtils.formatDouble(item.getContent()) + item.getBatchingUnit() + ")");
        helper.setGone(R.id.line, helper.getBindingAdapterPosition() != getItemCount() - 1);
    }
}
