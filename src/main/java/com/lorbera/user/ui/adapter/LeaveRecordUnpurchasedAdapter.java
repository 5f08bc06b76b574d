/*
 * Binds LeavePageModel leave applications into rows with the leave type, an audit-state label, the
 * reason, the apply time, a date range and a cancel view. The range comes from the keys of
 * leaveTimeMealTypeMap, sorted by CommonUtils timestamps, with the first and last keys reformatted
 * from yyyy-MM-dd to a Chinese year-month-day form. Whether the cancel view shows depends on the
 * audit status and on whether the earliest date has arrived, and its clicks go to the adapter's
 * child-click listener.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.LeavePageModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LeaveRecordUnpurchasedAdapter extends BaseQuickAdapter<LeavePageModel, BaseViewHolder> {

    public LeaveRecordUnpurchasedAdapter(List<LeavePageModel> data) {
        super(R.layout.adapter_leave_record_unpurchased, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LeavePageModel item) {
        // An empty or null leave type shows the placeholder "无" (none).
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getStrLeaveApplyType()) ? "无" : item.getStrLeaveApplyType());

        // Statuses 1 to 5 each have their own label, and any other value blanks the label.
        switch (item.getAuditStatus()) {
            case 1:
                helper.setText(R.id.tv_state, "待审核");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#FF8000"));
                break;
            case 2:
                helper.setText(R.id.tv_state, "已通过");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#00A95F"));
                break;
            case 3:
                helper.setText(R.id.tv_state, "已拒绝");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#FF0000"));
                break;
            case 4:
                helper.setText(R.id.tv_state, "已过期");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#FF0000"));
                break;
            case 5:
                helper.setText(R.id.tv_state, "已取消");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#FF0000"));
                break;
            default:
                helper.setText(R.id.tv_state, "");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#FF0000"));
                break;
        }

        helper.setText(R.id.tv_reason, "请假原因：" + (TextUtils.isEmpty(item.getReason()) ? "无" : item.getReason()));
        helper.setText(R.id.tv_apply_time, "申请时间：" + item.getCreatedOn());

        // Map key order is not relied on; the keys are copied out and sorted, so index 0 holds the
        // earliest date and the last index the latest.
        List<String> times = new ArrayList<>();
        if (item.getLeaveTimeMealTypeMap() != null && !item.getLeaveTimeMealTypeMap().isEmpty()) {
            for (String key : item.getLeaveTimeMealTypeMap().keySet()) {
                times.add(key);
            }
        }

        //时间升序
        Collections.sort(times, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {

                long first = CommonUtils.getTimestamp(a);
                long second = CommonUtils.getTimestamp(b);
                return Long.compare(first, second);
            }
        });

        //审核状态 待审核，审核通过  显示撤销
        helper.setGone(R.id.tv_cancel, item.getAuditStatus() == 1 || item.getAuditStatus() == 2);
        if (!ArrayUtil.isEmpty(times)) {
            helper.setText(R.id.tv_time, "时间：" + stringDateToString(times.get(0)) + "至" + stringDateToString(times.get(times.size() - 1)));

            //审核通过 已到第一条时间则隐藏撤销
            if (item.getAuditStatus() == 2) {
                long datatime = CommonUtils.getTimestamp(times.get(0));
                long now = System.currentTimeMillis() / 1000;
                if (datatime <= now) {
                    helper.setGone(R.id.tv_cancel, false);
                }
            }

        } else {
            // With no dates the label keeps only its prefix, and the approved-date cutoff is
            // skipped.
            helper.setText(R.id.tv_time, "时间：");
        }

        // Registers tv_cancel for the adapter's child-click callback on every bind, even while the
        // view is hidden.
        helper.addOnClickListener(R.id.tv_cancel);

    }

    /**
     * Reformats a yyyy-MM-dd string to yyyy年MM月dd日. If parsing fails, the input is returned
     * unchanged, so a key in another format is still shown as it is.
     */
    private String stringDateToString(String datetime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat final_format = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(datetime);
        } catch (Exception e) {
            e.printStackTrace();

            return datetime;
        }
        return final_format.format(date);
    }
}
