/*
 * Shows one row per food category, titled with the name plus "分析", and loads the intro image of
 * the category's first option model. Each bound item needs at least one entry in getOptModels,
 * because index 0 is read without a check.
 */
package com.lorbera.user.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.PackageDetailMealOptModel;
import com.lorbera.user.model.PreferenceFoodDetailModel;

import java.util.List;

public class PreferenceFoodDetailImageAdapter extends BaseQuickAdapter<PreferenceFoodDetailModel, BaseViewHolder> {

    public PreferenceFoodDetailImageAdapter(List<PreferenceFoodDetailModel> data) {
        super(R.layout.adapter_prefernce_food_detail_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PreferenceFoodDetailModel item) {
        helper.setText(R.id.tv_name, item.getName() + "分析");

        ImageLoaderHelper.displayImage(mContext, item.getOptModels().get(0).getIntroImg(), (ImageView) helper.getView(R.id.image));
    }
}
