/*
 * Shows feedback detail images in a grid or list, one image per path string.
 */
package com.lorbera.user.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.util.List;

public class FeedBackDetailImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public FeedBackDetailImageAdapter(List<String> data) {
        super(R.layout.adapter_feed_back_detail_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The raw item is first resolved through CommonUtils.getImageUrl, and
        // ic_default_empty_spuare is passed as the default image.
        ImageLoaderHelper.displayImage(mContext, CommonUtils.getImageUrl(item), (ImageView) helper.getView(R.id.roundedImageView), R.drawable.ic_default_empty_spuare);
    }
}
