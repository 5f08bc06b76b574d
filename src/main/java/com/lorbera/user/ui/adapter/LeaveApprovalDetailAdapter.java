/*
 * Binds NewRefundDetailModel records into detail rows that show the application time and a day and
 * meal tally from the items' dine times. A state label comes from refundStatus and, when that
 * status is 4, from closeType. Two remark lines appear only when their reason text is non-empty.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.NewRefundDetailItemModel;
import com.lorbera.framework.model.NewRefundDetailModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveApprovalDetailAdapter extends BaseQuickAdapter<NewRefundDetailModel, BaseViewHolder> {

    public LeaveApprovalDetailAdapter(List<NewRefundDetailModel> data) {
        super(R.layout.adapter_leave_approval_detail, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewRefundDetailModel item) {
        helper.setText(R.id.time, "申请时间" + item.getCreateTime());
        if (!ArrayUtil.isEmpty(item.getItems())){
            // Same tally as the list adapters: distinct dineTime keys count days and summed counts
            // count meals. Three items on date X give 1 day and 3 meals.
            Map<String,Integer> map = new HashMap<>();
            for (NewRefundDetailItemModel model : item.getItems()) {
                if (map.containsKey(model.getDineTime())){
                    map.put(model.getDineTime(),map.get(model.getDineTime())+1);
                }else {
                    map.put(model.getDineTime(),1);
                }
            }

            int mealNum = 0;
            for (String key : map.keySet()) {
                mealNum += map.get(key);
            }
            helper.setText(R.id.meal,"共计" + map.keySet().size() + "天" + mealNum + "顿");
        } else {
            helper.setText(R.id.meal, "");
        }

        // Statuses 1, 5 and 68 all show the in-progress label, and 2, 3 and 67 show the agreed
        // label, both in the same colour.
        if(item.getRefundStatus()==1 || item.getRefundStatus()==5 || item.getRefundStatus()==68){ //申请中
            helper.setText(R.id.state, "申请中");
            helper.setTextColor(R.id.state, Color.parseColor("#00A95F"));
        } else if(item.getRefundStatus()==2 || item.getRefundStatus()==3 || item.getRefundStatus()==67){ //已同意
            helper.setText(R.id.state, "已同意");
            helper.setTextColor(R.id.state, Color.parseColor("#00A95F"));
        } else if (item.getRefundStatus()==4){
            if (item.getCloseType()==1){
                helper.setText(R.id.state, "已取消");
                helper.setTextColor(R.id.state, Color.parseColor("#666666"));
            }else if (item.getCloseType()==2 || item.getCloseType()==4 || item.getCloseType()==6){
                helper.setText(R.id.state, "已拒绝");
                helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
            }else {
                helper.setText(R.id.state, "请假失败");
                helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
            }
        }

        // The text is set first and visibility after it; setGone with true keeps the view shown,
        // so each remark appears only when its reason is non-empty.
        helper.setText(R.id.teacher_remark, "教师备注：" + item.getHeadReason());
        helper.setGone(R.id.teacher_remark,!TextUtils.isEmpty(item.getHeadReason()));
        helper.setText(R.id.platform_remark, "平台备注：" + item.getCloseReason());
        helper.setGone(R.id.platform_remark,!TextUtils.isEmpty(item.getCloseReason()));

    }
}
