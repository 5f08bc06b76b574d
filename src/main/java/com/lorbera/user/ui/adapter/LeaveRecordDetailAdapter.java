/*
 * Binds RefundRecordModel records into leave-record detail rows that show the application time and
 * a distinct-day and meal tally of the items. A state label is chosen from refundStatus and
 * closeType.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveRecordDetailAdapter extends BaseQuickAdapter<RefundRecordModel, BaseViewHolder> {

    public LeaveRecordDetailAdapter(List<RefundRecordModel> data) {
        super(R.layout.adapter_leave_record_detail, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RefundRecordModel item) {
        helper.setText(R.id.time, "申请时间" + item.getCreateTime());
        if (!ArrayUtil.isEmpty(item.getItems())){
            // Keys are dineTime strings, so two items on the same date count as one day but two
            // meals. Dates D1, D2, D2 give "共计2天3顿".
            Map<String,Integer> map = new HashMap<>();
            for (ItemsModel model : item.getItems()) {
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
        }else {
            helper.setText(R.id.meal, "");
        }

        //状态显示
        helper.setText(R.id.state, "");
        // Because the label was just cleared, any status outside the listed codes, and status 4
        // with a closeType other than 1, 2, 4 or 6, shows nothing instead of a recycled row's
        // state. Here the in-progress label uses the same colour as rejected, unlike in
        // LeaveApprovalDetailAdapter.
        if (item.getRefundStatus() == 1 || item.getRefundStatus() == 5 || item.getRefundStatus() == 68){
            //申请中
            helper.setText(R.id.state, "申请中");
            helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
        }else if (item.getRefundStatus() == 2 || item.getRefundStatus() == 3 || item.getRefundStatus() == 67){
            //已同意
            helper.setText(R.id.state, "已同意");
            helper.setTextColor(R.id.state, Color.parseColor("#00A95F"));
        }else if (item.getRefundStatus() == 4){
            //已取消
            if(item.getCloseType() == 1){
                helper.setText(R.id.state, "已取消");
                helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
            }else if(item.getCloseType() == 2 || item.getCloseType() == 4 || item.getCloseType() == 6){
                //已拒绝
                helper.setText(R.id.state, "已拒绝");
                helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
            }

        }

    }
}
