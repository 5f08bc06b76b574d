package com.lorbera.framework.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.R;
import com.lorbera.framework.model.ImageVideoModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;

import java.io.File;
import java.util.List;

/**
 * Grid of pictures and videos (a video shows its first frame and a play mark). An entry without a
 * path is an add button (for a video when its video flag is set). With setShowDel(true) every
 * picture/video has a delete mark, reported as a child click.
 */
public class ImageViewVideoAdapter extends BaseQuickAdapter<ImageVideoModel, BaseViewHolder> {

    private boolean showDel;

    public ImageViewVideoAdapter(int layoutResId, List<ImageVideoModel> data) {
        super(layoutResId, data);
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageVideoModel item) {
        ImageView imageView = helper.getView(R.id.iv_image_video);
        String path = item.getPath();
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(item.isVideo() ? R.drawable.ic_image_video_add_video : R.drawable.ic_image_video_add_image);
            helper.setGone(R.id.iv_image_video_play, false)
                    .setGone(R.id.iv_image_video_del, false);
            return;
        }
        // a picture on the phone is a file there; an uploaded one is a path on the image server
        String url = new File(path).isFile() ? path : CommonUtils.getImageUrl(path);
        ImageLoaderHelper.displayImage(mContext, url, imageView, R.drawable.ic_image_video_default);
        helper.setGone(R.id.iv_image_video_play, item.isVideo())
                .setGone(R.id.iv_image_video_del, showDel)
                .addOnClickListener(R.id.iv_image_video_del);
    }
}
