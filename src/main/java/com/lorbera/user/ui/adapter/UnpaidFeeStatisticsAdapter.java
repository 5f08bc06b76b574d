/*
 * Binds students with unpaid fees into rows of nickname and avatar. The avatar loads from the
 * model's image URL through the shared image loader.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.UnpaidPaymentStudentModel;

import java.util.List;

public class UnpaidFeeStatisticsAdapter extends BaseQuickAdapter<UnpaidPaymentStudentModel, BaseViewHolder> {

    public UnpaidFeeStatisticsAdapter(@Nullable List<UnpaidPaymentStudentModel> data) {
        super(R.layout.adapter_unpaid_fee_statistics, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnpaidPaymentStudentModel item) {
        helper.setText(R.id.name, item.getNickname());
        // This overload is called without a placeholder drawable, unlike the other lists here that
        // pass one.
        ImageLoaderHelper.displayImage(mContext, item.getImageUrl(), (RoundedImageView) helper.getView(R.id.imageView));
    }
}
