/*
 * Lists price breakdown lines, each with a name and a "×" count. The isMeal flag switches between
 * two price views. Meal rows show the plain amount inside the ll_meal_price group, and other rows
 * show it as a "+¥" surcharge in tv_price.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.PackageDetailSelectPriceModel;

import java.util.List;

public class PackageDetailSelectPriceAdapter extends BaseQuickAdapter<PackageDetailSelectPriceModel, BaseViewHolder> {
    public PackageDetailSelectPriceAdapter(List<PackageDetailSelectPriceModel> data) {
        super(R.layout.adapter_package_detail_select_price, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageDetailSelectPriceModel item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_num, "×" + item.getNum());
        helper.setGone(R.id.ll_meal_price, item.isMeal());
        helper.setGone(R.id.tv_price, !item.isMeal());
        // Both price texts are set on every bind and only visibility differs, so a recycled row
        // switching type always shows the current amount.
        helper.setText(R.id.tv_price, "+¥" + CommonUtils.formatDoubleYuan(item.getPrice()));
        helper.setText(R.id.tv_meal_price, CommonUtils.formatDoubleYuan(item.getPrice()));
    }
}
