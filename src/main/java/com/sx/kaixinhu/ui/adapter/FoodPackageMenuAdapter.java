/*
 * Binds each DishListModel into an adapter_fragment_food_package_menu row. Its name and
 * introduction fill the title and detail text, and its image URL is loaded into the view with id
 * riv.
 */
package com.sx.kaixinhu.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.DishListModel;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.sx.kaixinhu.R;

import java.util.List;

public class FoodPackageMenuAdapter extends BaseQuickAdapter<DishListModel, BaseViewHolder> {
    public FoodPackageMenuAdapter(List<DishListModel> data) {
        super(R.layout.adapter_fragment_food_package_menu,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DishListModel foodPackageMenuModel) {
        baseViewHolder.setText(R.id.tv_title,foodPackageMenuModel.getName());
        baseViewHolder.setText(R.id.tv_detail,foodPackageMenuModel.getIntroduction());
        // The cast requires riv to be a RoundedImageView in the layout; any other view class
        // throws ClassCastException at bind.
        ImageLoaderHelper.displayImage(mContext, foodPackageMenuModel.getImageUrl(), (RoundedImageView) baseViewHolder.getView(R.id.riv));
    }
}
