/*
 * Renders the progress steps of a leave record, each with a name, a time, a name colour picked by
 * colorType and an optional remark line.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.LeaveRecordProgressModel;

import java.util.List;

public class LeaveRecordProgressAdapter extends BaseQuickAdapter<LeaveRecordProgressModel, BaseViewHolder> {

    public LeaveRecordProgressAdapter(List<LeaveRecordProgressModel> data) {
        super(R.layout.adapter_leave_record_progress, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LeaveRecordProgressModel item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.time, item.getTime());
        // colorType 0 and 1 each have their own colour, and every other value, negatives included,
        // gets the third colour.
        if(item.getColorType() == 0){
            helper.setTextColor(R.id.name, Color.parseColor("#666666"));
        }else if(item.getColorType() == 1){
            helper.setTextColor(R.id.name, Color.parseColor("#00A95F"));
        }else {
            helper.setTextColor(R.id.name, Color.parseColor("#FF3F00"));
        }

        // The submission step, matched by its exact name, never shows a remark. Other steps use
        // setVisible, which keeps the remark's space when the reason is empty instead of removing
        // it from the layout.
        if ("请假申请提交".equals(item.getName())){
            helper.setGone(R.id.remake, false);
        }else {
            helper.setVisible(R.id.remake, !TextUtils.isEmpty(item.getReason()));
            helper.setText(R.id.remake, "备注：" + item.getReason());
        }

    }
}
