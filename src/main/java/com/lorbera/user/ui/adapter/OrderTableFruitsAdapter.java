/*
 * Shows a list of image paths as thumbnails, one per row, loading each through Glide.
 */
package com.lorbera.user.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class OrderTableFruitsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OrderTableFruitsAdapter(List<String> list) {
        super(R.layout.adapter_order_table_fruits, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        // The path is first resolved by CommonUtils.getImageUrl. The square default drawable fills
        // the view while loading and on failure, and DiskCacheStrategy.ALL keeps both source and
        // resized images on disk.
        Glide.with(mContext).load(CommonUtils.getImageUrl(url)).apply(new RequestOptions()
                .placeholder(R.drawable.ic_default_empty_spuare)
                .error(R.drawable.ic_default_empty_spuare)
        ).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) helper.getView(R.id.roundedImageView));

    }
}
