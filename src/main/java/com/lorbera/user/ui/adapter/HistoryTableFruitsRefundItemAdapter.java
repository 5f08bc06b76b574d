/*
 * Binds each order item to a row that shows its name, its first image, and an icon that switches
 * between two drawables according to the item's select flag.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderTableVOListModel;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.util.List;

public class HistoryTableFruitsRefundItemAdapter extends BaseQuickAdapter<OrderTableVOListModel, BaseViewHolder> {

    public HistoryTableFruitsRefundItemAdapter(List<OrderTableVOListModel> data) {
        super(R.layout.adapter_table_fruits_refund_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderTableVOListModel model) {
        holder.setText(R.id.tv_name, model.getTableFruitsName());
        // The icon is set on every bind in both states, so a recycled row never keeps the previous
        // item's icon. A change to the flag shows only once the row is rebound.
        holder.setImageResource(R.id.iv_select, model.isSelect() ? R.drawable.icon_table_fruits_refund_select : R.drawable.icon_table_fruits_refund_default);

        // The comma-separated list is split and entry 0 is used; an empty field gives null.
        String imgUrl = !TextUtils.isEmpty(model.getImageUrls()) ? model.getImageUrls().split(",")[0] : null;
        ImageLoaderHelper.displayImage(mContext, imgUrl, (ImageView) holder.getView(R.id.roundedImageView), R.drawable.ic_default_empty_spuare);
    }

}
