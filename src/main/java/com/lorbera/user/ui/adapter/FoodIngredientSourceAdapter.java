/*
 * Shows dishes, each with a nested list of its source ingredients. Each bind builds a fresh
 * FoodIngredientSourceItemAdapter for the inner RecyclerView, which in turn nests supplier rows.
 * The inner layout managers refuse vertical scrolling, so the outer list does all the scrolling.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.FoodIngredientSourceModel;
import com.lorbera.user.model.FoodSourceIngredientsListModel;

import java.util.ArrayList;
import java.util.List;

public class FoodIngredientSourceAdapter extends BaseQuickAdapter<FoodIngredientSourceModel, BaseViewHolder> {


    public FoodIngredientSourceAdapter(List<FoodIngredientSourceModel> data) {
        super(R.layout.adapter_food_ingredient_source, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodIngredientSourceModel item) {
        helper.setText(R.id.tv_name, item.getDishName());
        // The dish name's line rules depend on how many ingredients the dish has, so they are
        // reset on every bind to undo settings left by a recycled row.
        TextView name = (TextView) helper.getView(R.id.tv_name);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
        List<FoodSourceIngredientsListModel> list = new ArrayList<>();
        if (!ArrayUtil.isEmpty(item.getFoodSourceIngredientsList())) {
            list.addAll(item.getFoodSourceIngredientsList());
            // With two or more ingredients the name may wrap to any number of lines. With one
            // ingredient it is fixed at 2 lines and ellipsized.
            if (item.getFoodSourceIngredientsList().size() > 1) {
                name.setEllipsize(TextUtils.TruncateAt.END);
                name.setMinLines(0);
                name.setMaxLines(Integer.MAX_VALUE);
            } else {
                name.setEllipsize(TextUtils.TruncateAt.END);
                name.setLines(2);
            }
        } else {
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setLines(2);
            // A dish with no ingredients gets a single placeholder row named "-", so the inner
            // list is never empty.
            list.add(new FoodSourceIngredientsListModel("-"));
        }
        FoodIngredientSourceItemAdapter adapter = new FoodIngredientSourceItemAdapter(list);
        recyclerView.setAdapter(adapter);
        // The flag is true on every row but the last: with 3 dishes, rows 0 and 1 pass true and
        // row 2 passes false.
        helper.setGone(R.id.line, helper.getBindingAdapterPosition() != getItemCount() - 1);
    }

    /**
     * Vertical scrolling is turned off so the nested list does not scroll on its own inside the
     * outer list.
     */
    class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
