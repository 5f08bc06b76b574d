/*
 * Shows a schedule in which header rows (type 1) carry a time and meal name, and content rows
 * (type 0) carry a description and food name. Each model's item type selects the layout and the
 * branch in convert, so every model must report 0 or 1.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.PackageDetailSelectPeriodModel;

import java.util.List;

public class PackageDetailSelectPeriodAdapter extends BaseMultiItemQuickAdapter<PackageDetailSelectPeriodModel, BaseViewHolder> {

    public PackageDetailSelectPeriodAdapter(List<PackageDetailSelectPeriodModel> data) {
        super(data);
        addItemType(0, R.layout.adapter_package_detail_select_period);
        addItemType(1, R.layout.adapter_package_detail_select_period_header);
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageDetailSelectPeriodModel item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_time, item.getTime());
                helper.setText(R.id.tv_meal, item.getMealName());
                break;
            case 0:
                helper.setText(R.id.tv_content, item.getContent());
                helper.setText(R.id.tv_name, item.getFoodName());
                // The row flagged isBottom gets a rounded-bottom background and the others a flat
                // color, so a run of content rows ends in rounded corners.
                helper.setBackgroundRes(R.id.linearLayout, item.isBottom() ? R.drawable.round_f9f9f9_8dp_bottom : R.color.Cr_F9F9F9);
                break;
        }
    }


}
