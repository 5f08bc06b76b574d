/*
 * Shows one ingredient per row along with a nested, non-scrolling list of its suppliers. An empty
 * supplier list is replaced by a single "-" entry. Tapping a supplier name opens
 * QualityInspectionReportActivity with the supplier's certification image URL, but only when that
 * URL is non-empty.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.FoodSourceIngredientsListModel;
import com.lorbera.user.model.FoodSourceSupplierVOListModel;
import com.lorbera.user.ui.activity.source.QualityInspectionReportActivity;

import java.util.ArrayList;
import java.util.List;

public class FoodIngredientSourceItemAdapter extends BaseQuickAdapter<FoodSourceIngredientsListModel, BaseViewHolder> {

    public FoodIngredientSourceItemAdapter(List<FoodSourceIngredientsListModel> data) {
        super(R.layout.adapter_food_ingredient_source_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodSourceIngredientsListModel item) {
        // An empty ingredient name is shown as "-".
        helper.setText(R.id.name, !TextUtils.isEmpty(item.getIngredientsName()) ? item.getIngredientsName() : "-");
        // The divider flag is true on every row except the last one in this ingredient list.
        helper.setGone(R.id.line, helper.getBindingAdapterPosition() != getItemCount() - 1);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
        // This local list is both the inner adapter's data and what the click listener reads, so
        // the tapped position indexes the same supplier that was rendered.
        List<FoodSourceSupplierVOListModel> list = new ArrayList<>();
        if (!ArrayUtil.isEmpty(item.getFoodSourceSupplierVOList())) {
            list.addAll(item.getFoodSourceSupplierVOList());
        } else {
            list.add(new FoodSourceSupplierVOListModel("-"));
        }
        FoodIngredientSourceSecondItemAdapter adapter = new FoodIngredientSourceSecondItemAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on suppliers without a certification image are ignored, so the activity
                // always receives a non-empty "imgUrl" extra.
                if (TextUtils.isEmpty(list.get(position).getSupplierCertificationImg())) return;
                mContext.startActivity(new Intent(mContext, QualityInspectionReportActivity.class).putExtra("imgUrl", list.get(position).getSupplierCertificationImg()));
            }
        });
    }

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
