/*
 * Binds each refund record to one row of a quick-adapter list. A row shows the record's name, its
 * refund time after a fixed label, its refund price scaled down by 100, and the first of its image
 * URLs.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderTableRefundInfoVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.util.List;

public class HistoryTableFruitsRefundDetailAdapter extends BaseQuickAdapter<OrderTableRefundInfoVOListModel, BaseViewHolder> {

    public HistoryTableFruitsRefundDetailAdapter(List<OrderTableRefundInfoVOListModel> data) {
        super(R.layout.adapter_table_fruits_refund_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderTableRefundInfoVOListModel model) {
        holder.setText(R.id.tv_name, model.getTableFruitsName());
        holder.setText(R.id.tv_date,  "配送时间：" + model.getRefundTime());

        // The refund price is cut to an int and then divided by 100.0 before formatting, so a
        // value of 1250 becomes 12.5.
        holder.setText(R.id.tv_price, CommonUtils.formatDouble1(model.getRefundPrice().intValue() / 100.0));

        // Only the first entry of the comma-separated URL list is loaded, so "a.jpg,b.jpg" yields
        // "a.jpg". An empty or null field passes null together with the placeholder drawable.
        String imgUrl = !TextUtils.isEmpty(model.getImageUrl()) ? model.getImageUrl().split(",")[0] : null;
        ImageLoaderHelper.displayImage(mContext, imgUrl, (ImageView) holder.getView(R.id.imageView), R.drawable.ic_default_empty_spuare);
    }
}
