/*
 * Shows the feedback images picked for submission, each with a delete button. The delete button
 * appears only when the row has a path, and taps on it reach the adapter's item-child click
 * listener.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.FeedBackImgCommitModel;

import java.util.List;

public class FeedBackImageCommitAdapter extends BaseQuickAdapter<FeedBackImgCommitModel, BaseViewHolder> {


    public FeedBackImageCommitAdapter(List<FeedBackImgCommitModel> data) {
        super(R.layout.adapter_feed_back_image_commit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackImgCommitModel item) {
        // Registering del routes its taps to the item-child click listener rather than the row
        // click.
        helper.addOnClickListener(R.id.del);
        // A row with an empty path hides the delete button, so such a row has nothing to remove.
        helper.setVisible(R.id.del, !TextUtils.isEmpty(item.getPath()));
        // Committed items load through ImageLoaderHelper. Others load the path directly through
        // Glide, with the same default drawable used as both placeholder and error image.
        if (item.isCommit()) {
            ImageLoaderHelper.displayImage(mContext, item.getPath(), (ImageView) helper.getView(R.id.img), R.drawable.icon_feed_back_image_default);
        } else {
            Glide.with(mContext).load(item.getPath()).apply(RequestOptions.placeholderOf(R.drawable.icon_feed_back_image_default))
                    .apply(RequestOptions.errorOf(R.drawable.icon_feed_back_image_default)).into((ImageView) helper.getView(R.id.img));
        }
    }
}
