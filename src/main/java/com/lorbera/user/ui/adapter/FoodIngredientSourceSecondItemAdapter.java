/*
 * Shows a supplier's name as a single text row. The enclosing ingredient adapter handles taps on
 * that name through its item-child click listener.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.FoodSourceSupplierVOListModel;

import java.util.List;

public class FoodIngredientSourceSecondItemAdapter extends BaseQuickAdapter<FoodSourceSupplierVOListModel, BaseViewHolder> {

    public FoodIngredientSourceSecondItemAdapter(List<FoodSourceSupplierVOListModel> data) {
        super(R.layout.adapter_food_ingredient_source_second_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodSourceSupplierVOListModel item) {
        helper.setText(R.id.name, item.getSupplierName());
        // A tap on the supplier opens its inspection report (FoodIngredientSourceItemAdapter).
        helper.addOnClickListener(R.id.name);
    }
}
