/*
 * Binds refund records into rows showing the apply time, the refund amount, and a status label.
 * The label's text, colour and trailing arrow icon are chosen from the numeric refund status and,
 * for status 4, the close type. The branch logic in convert is the only mapping from these codes
 * to what the user sees, so a new status code lands in the final empty-label fallback until a
 * branch is added for it.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class TableFruitsCancelOrderAdapter extends BaseQuickAdapter<RefundRecordModel, BaseViewHolder> {

    public TableFruitsCancelOrderAdapter(@Nullable List<RefundRecordModel> data) {
        super(R.layout.adapter_table_fruits_cancel_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundRecordModel item) {
        helper.setText(R.id.tv_cancle_time, "申请时间：" + item.getCreateTime());
        // The cash amount is formatted by CommonUtils.formatDoubleYuan, and the "元" unit is then
        // appended here.
        helper.setText(R.id.tv_cancle_price, "退款金额：" + CommonUtils.formatDoubleYuan(item.getRefundCashAmount()) + "元");

        TextView tvState = helper.getView(R.id.tv_cancel_state);
        // Every branch below assigns this drawable, so it is never left unset when setBounds runs.
        Drawable right;
        // Status 1 and status 68 share the orange "申请中" label and orange arrow.
        if (item.getRefundStatus() == 1 || item.getRefundStatus() == 68) {
            tvState.setText("申请中");
            tvState.setTextColor(Color.parseColor("#FD9A4C"));
            right = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_orange);
        } else if (item.getRefundStatus() == 2 || item.getRefundStatus() == 3) {
            tvState.setText("已退款");
            tvState.setTextColor(Color.parseColor("#00A95F"));
            right = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if (item.getRefundStatus() == 5) {
            tvState.setText("退款中");
            tvState.setTextColor(Color.parseColor("#00A95F"));
            right = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if (item.getRefundStatus() == 4) {
            if (item.getCloseType() == 1) {
                tvState.setText("已取消");
                tvState.setTextColor(Color.parseColor("#666666"));
                right = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_black);
            } else {
                if (item.getCloseType() == 2 || item.getCloseType() == 4 || item.getCloseType() == 6) {
                    tvState.setText("已拒绝");
                    tvState.setTextColor(Color.parseColor("#FF3F00"));
                    right = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
                } else {
                    tvState.setText("退款失败");
                    tvState.setTextColor(Color.parseColor("#FF3F00"));
                    right = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
                }
            }
        } else if (item.getRefundStatus() == 67) {
            tvState.setText("退款处理中");
            tvState.setTextColor(Color.parseColor("#00A95F"));
            right = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else {
            tvState.setText("");
            tvState.setTextColor(Color.parseColor("#FF3F00"));
            right = mContext.getResources().getDrawable(R.drawable.round_white_4dp);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so without this call the icon
        // would have zero size and not appear. Using the minimum width and height draws it at its
        // natural size.
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        tvState.setCompoundDrawables(null, null, right, null);
    }
}
