/*
 * Lists the refund requests of a fruit order, each row showing the request time, the refund amount
 * in yuan and a coloured state label with a matching arrow icon on its right. The state number
 * picks the label, colour and icon together in one if-else chain.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderTableRefundVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class HistoryTableFruitsCancelOrderAdapter extends BaseQuickAdapter<OrderTableRefundVOListModel, BaseViewHolder> {


    public HistoryTableFruitsCancelOrderAdapter(List<OrderTableRefundVOListModel> data) {
        super(R.layout.adapter_history_table_fruits_cancel_order, data);

    }

    @Override
    protected void convert(BaseViewHolder holder, OrderTableRefundVOListModel orderTableRefundVOListModel) {
        holder.setText(R.id.tv_cancle_time, "申请时间：" + orderTableRefundVOListModel.getCreatedOn());
        // Amount formatting is left to CommonUtils.formatDoubleYuan, and the 元 unit is appended
        // after it.
        holder.setText(R.id.tv_cancle_price, "退款金额：" + CommonUtils.formatDoubleYuan(orderTableRefundVOListModel.getRefundOrderPrice()) + "元");
        //订单状态：1申请中，2已退款，3退款失败，4已取消，其他已拒绝
        TextView tv_cancel_state = holder.getView(R.id.tv_cancel_state);

        // Every branch, including the final else, assigns this drawable, so it is always set
        // before its bounds are applied.
        Drawable receiveSelectedDrawable;
        if (orderTableRefundVOListModel.getState() == 1) {
            tv_cancel_state.setText("申请中");
            tv_cancel_state.setTextColor(Color.parseColor("#FD9A4C"));
            receiveSelectedDrawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_orange);

        } else if (orderTableRefundVOListModel.getState() == 2) {
            tv_cancel_state.setText("已退款");
            tv_cancel_state.setTextColor(Color.parseColor("#00A95F"));

            receiveSelectedDrawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);

        } else if (orderTableRefundVOListModel.getState() == 3) {
            tv_cancel_state.setText("退款失败");
            tv_cancel_state.setTextColor(Color.parseColor("#FF3F00"));
            receiveSelectedDrawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
        } else if (orderTableRefundVOListModel.getState() == 4) {
            tv_cancel_state.setText("已取消");
            tv_cancel_state.setTextColor(Color.parseColor("#666666"));
            receiveSelectedDrawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_black);
        } else {
            // Any state outside 1 to 4 is shown as rejected and reuses the red icon of a failed
            // refund.
            tv_cancel_state.setText("已拒绝");
            tv_cancel_state.setTextColor(Color.parseColor("#FF3F00"));
            receiveSelectedDrawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);

        }
        // setCompoundDrawables draws with whatever bounds the drawable already has, so they are
        // set to its minimum size first. Without this step the icon keeps empty bounds and does
        // not appear.
        receiveSelectedDrawable.setBounds(0, 0, receiveSelectedDrawable.getMinimumWidth(), receiveSelectedDrawable.getMinimumHeight());
        tv_cancel_state.setCompoundDrawables(null, null, receiveSelectedDrawable, null);
    }
}
