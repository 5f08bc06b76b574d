/*
 * Binds refundable items into grid cells that show the item name, the first picture and a select
 * icon. The owning row's click listener flips the select flag and redraws the cell.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.util.List;

public class TableFruitsRefundItemAdapter extends BaseQuickAdapter<ItemsModel, BaseViewHolder> {

    public TableFruitsRefundItemAdapter(@Nullable List<ItemsModel> data) {
        super(R.layout.adapter_table_fruits_refund_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ItemsModel item) {
        helper.setText(R.id.tv_name, item.getBetweenMealName());
        // The icon follows isSelect() only, so the cell shows whatever state the outer adapter
        // last toggled.
        helper.setImageResource(R.id.iv_select, item.isSelect() ? R.drawable.icon_table_fruits_refund_select : R.drawable.icon_table_fruits_refund_default);
        String image = null;
        // Only the first comma-separated entry is loaded. An empty field leaves image null, and
        // the loader falls back to the placeholder.
        if (!TextUtils.isEmpty(item.getBetweenMealPic())) {
            image = item.getBetweenMealPic().split(",")[0];
        }
        ImageLoaderHelper.displayImage(mContext, image, (ImageView) helper.getView(R.id.roundedImageView), R.drawable.ic_default_empty_spuare);
    }
}
