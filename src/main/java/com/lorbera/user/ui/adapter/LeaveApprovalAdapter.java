/*
 * Renders leave-approval rows from RefundRecordModel, showing the application time, the applicant
 * with role, the meal-set name, a day and meal summary and a coloured state label. The summary
 * groups the record's items by dine time to count distinct days and total meals.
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

public class LeaveApprovalAdapter extends BaseQuickAdapter<RefundRecordModel, BaseViewHolder> {

    public LeaveApprovalAdapter(List<RefundRecordModel> data) {
        super(R.layout.adapter_leave_approval, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RefundRecordModel item) {
        helper.setText(R.id.time, "申请时间" + item.getCreateTime());
        helper.setText(R.id.student_name, "申请人：" + item.getDinerName() + "(" + item.getDinerRoleName() + ")");
        helper.setText(R.id.name, item.getSetmealName());
        if (!ArrayUtil.isEmpty(item.getItems())) {
            // Counts items per dineTime string: the number of keys is the number of days and the
            // sum of the counts is the number of meals. Items dated A, A, B give {A:2, B:1}, which
            // displays "共计2天3顿" (2 days, 3 meals).
            Map<String, Integer> map = new HashMap<>();
            for (ItemsModel itemsModel : item.getItems()) {
                if (map.containsKey(itemsModel.getDineTime())) {
                    map.put(itemsModel.getDineTime(), map.get(itemsModel.getDineTime()) + 1);
                } else {
                    map.put(itemsModel.getDineTime(), 1);
                }
            }

            // Each item adds exactly one to some count, so this sum always equals the number of
            // items.
            int mealNum = 0;
            for (String key : map.keySet()) {
                mealNum += map.get(key);
            }

            helper.setText(R.id.meal, "共计" + map.keySet().size() + "天" + mealNum + "顿");
        } else {
            // The summary is cleared when there are no items, so a recycled view does not keep
            // another record's text.
            helper.setText(R.id.meal, "");
        }

        //状态 0：待处理 1：已同意 2：已拒绝
        switch (item.getHeadState()) {
            // Pending (0) and rejected (2) share one colour, and only agreed (1) uses the other.
            case 0:
                helper.setText(R.id.state, "待处理");
                helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
                break;
            case 1:
                helper.setText(R.id.state, "已同意");
                helper.setTextColor(R.id.state, Color.parseColor("#00A95F"));
                break;
            case 2:
                helper.setText(R.id.state, "已拒绝");
                helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
                break;
        }

    }
}
