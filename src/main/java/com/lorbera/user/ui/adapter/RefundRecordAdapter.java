/*
 * Renders RefundRecordModel entries into item_cancle_order rows; BaseQuickAdapter calls convert
 * once for each bound item. convert writes the application time and a refund-amount summary built
 * from whichever of the cash, balance and score amounts are positive. It then sets a status label
 * with a color and a trailing arrow drawable, chosen from refundStatus and, for status 4, from
 * closeType. Statuses outside the handled set end with an empty label and no drawable.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class RefundRecordAdapter extends BaseQuickAdapter<RefundRecordModel, BaseViewHolder> {

    public RefundRecordAdapter(List<RefundRecordModel> data) {
        super(R.layout.item_cancle_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundRecordModel item) {
        helper.setText(R.id.tv_cancle_time, "申请时间：" + item.getCreateTime());
        // Each part ends with a comma, and the last one is cut off below. For example, positive
        // cash and score with zero balance give two comma-terminated parts, which end up joined by
        // a single comma. If no amount is positive, the label shows only its prefix.
        StringBuffer stringBuffer = new StringBuffer();
        if (item.getRefundCashAmount() > 0) {
            stringBuffer.append("现金"+ CommonUtils.formatDoubleYuan(item.getRefundCashAmount())+"元,");
        }
        if (item.getRefundBalanceAmount() > 0) {
            stringBuffer.append("余额"+CommonUtils.formatDoubleYuan(item.getRefundBalanceAmount())+"元,");
        }
        if (item.getRefundScoreAmount() > 0) {
            stringBuffer.append("贝豆"+ item.getRefundScoreAmount() + "个,");
        }
        helper.setText(R.id.tv_cancle_price,  "退款金额：" + (
                (!TextUtils.isEmpty(stringBuffer.toString()))?stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1):stringBuffer.toString()));
        Drawable drawable = null;
        // Statuses 1, 68, 5, 2, 3 and 67 are all shown in green with the green arrow; only status
        // 4 uses red.
        if (item.getRefundStatus() == 1 || item.getRefundStatus() == 68) {
            helper.setText(R.id.tv_cancle_state, "申请中");
            helper.setTextColor(R.id.tv_cancle_state, Color.parseColor("#00A95F"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if (item.getRefundStatus() == 5) {
            helper.setText(R.id.tv_cancle_state, "退款中");
            helper.setTextColor(R.id.tv_cancle_state, Color.parseColor("#00A95F"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if (item.getRefundStatus() == 2 || item.getRefundStatus() == 3) {
            helper.setText(R.id.tv_cancle_state, "退款成功");
            helper.setTextColor(R.id.tv_cancle_state, Color.parseColor("#00A95F"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if (item.getRefundStatus() == 67) {
            helper.setText(R.id.tv_cancle_state, "退款处理中");
            helper.setTextColor(R.id.tv_cancle_state, Color.parseColor("#00A95F"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if (item.getRefundStatus() == 4) {
            // Within status 4, closeType 1 means cancelled, 2, 4 and 6 mean rejected, and every
            // other closeType gets the failure label.
            if (item.getCloseType() == 1) {
                helper.setText(R.id.tv_cancle_state, "已取消");
                helper.setTextColor(R.id.tv_cancle_state, Color.parseColor("#FF3F00"));
                drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
            } else if (item.getCloseType() == 2 || item.getCloseType() == 4 || item.getCloseType() == 6) {
                helper.setText(R.id.tv_cancle_state, "已拒绝");
                helper.setTextColor(R.id.tv_cancle_state, Color.parseColor("#FF3F00"));
                drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
            } else {
                helper.setText(R.id.tv_cancle_state, "退款失败");
                helper.setTextColor(R.id.tv_cancle_state, Color.parseColor("#FF3F00"));
                drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
            }
        }
        // setCompoundDrawables uses the bounds already on the drawable, so without setBounds the
        // arrow would have zero size and not appear.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            // A null drawable means none of the branches above matched, so the state label is
            // cleared.
            helper.setText(R.id.tv_cancle_state, "");
        }
        TextView textView = helper.getView(R.id.tv_cancle_state);
        // Passing null as well clears any arrow left over on a reused row.
        textView.setCompoundDrawables(null, null, drawable, null);
    }

}
