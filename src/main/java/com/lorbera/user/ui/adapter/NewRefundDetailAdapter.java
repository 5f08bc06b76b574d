/*
 * Shows leave-record progress steps, each with a name, a time, an optional reason and a coloured
 * dot, styled by the item's colorType.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.LeaveRecordProgressModel;

import java.util.List;

public class NewRefundDetailAdapter extends BaseQuickAdapter<LeaveRecordProgressModel, BaseViewHolder> {

    public NewRefundDetailAdapter(@Nullable List<LeaveRecordProgressModel> data) {
        super(R.layout.adapter_new_refund_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveRecordProgressModel item) {
        helper.setText(R.id.content, item.getName());
        helper.setText(R.id.time, item.getTime());
        helper.setText(R.id.reason, item.getReason());
        // BaseViewHolder.setGone shows the view when its flag is true, so the reason line appears
        // only when the reason is non-empty.
        helper.setGone(R.id.reason, !TextUtils.isEmpty(item.getReason()));
        // The green dot is set first as the default, so recycled rows reset to it. Only the last
        // branch below swaps in the orange dot.
        helper.setImageResource(R.id.image, R.drawable.icon_circle_green);
        // colorType 0, 1 and any other value each get a different content text colour. Only the
        // other-value case also changes the dot.
        if (item.getColorType() == 0) {
            helper.setTextColor(R.id.content, Color.parseColor("#999999"));
        } else {
            if (item.getColorType() == 1) {
                helper.setTextColor(R.id.content, Color.parseColor("#00A95F"));
            } else {
                helper.setImageResource(R.id.image, R.drawable.icon_circle_orange);
                helper.setTextColor(R.id.content, Color.parseColor("#FE5002"));
            }
        }
    }
}
