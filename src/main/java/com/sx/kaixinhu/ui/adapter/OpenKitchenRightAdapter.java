/*
 * Binds camera entries into cards that show the name, the control position name, a cover image and
 * an online or offline state.
 */
package com.sx.kaixinhu.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.model.CameraVOListModel;
import com.sx.kaixinhu.R;

import java.util.List;

public class OpenKitchenRightAdapter extends BaseQuickAdapter<CameraVOListModel, BaseViewHolder> {

    public OpenKitchenRightAdapter(@Nullable List<CameraVOListModel> data) {
        super(R.layout.adapter_open_kitchen_right, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CameraVOListModel item) {
        // Only a pushflowStatus of exactly 1 counts as online and picks the online background,
        // label and icon; 0 or any other value gets all three offline variants. The three checks
        // read the same value, so they always agree.
        helper.setBackgroundRes(R.id.camera_layout, item.getPushflowStatus() == 1 ? R.drawable.camera_online_bg : R.drawable.camera_offline_bg);
        helper.setText(R.id.tv_label, item.getPushflowStatus() == 1 ? "在线" : "离线");
        helper.setImageResource(R.id.iv_camera, item.getPushflowStatus() == 1 ? R.drawable.camera_online : R.drawable.camera_offline);
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_control_name, item.getControlPositionName());
        // The cover URL goes through the image loader, with img_campus_video_cover passed as the
        // default drawable.
        ImageLoaderHelper.displayImage(mContext,item.getLiveCover(),(ImageView) helper.getView(R.id.iv_cover),R.drawable.img_campus_video_cover);
    }


}
