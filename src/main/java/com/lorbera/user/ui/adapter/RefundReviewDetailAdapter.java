/*
 * Shows each refund entry (OrderRefundVOListBean) of an order detail as a row with price, time and
 * a colored state label; BaseQuickAdapter calls convert for each bound row.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.util.List;

public class RefundReviewDetailAdapter extends BaseQuickAdapter<OrderDetailModel.OrderRefundVOListBean, BaseViewHolder> {

    public RefundReviewDetailAdapter(List<OrderDetailModel.OrderRefundVOListBean> data) {
        super(R.layout.adapter_refund_review_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailModel.OrderRefundVOListBean item) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // The price is divided by 100.0 and formatted with two decimals, so 990 shows as "¥9.90元".
        helper.setText(R.id.price, "¥" + df.format(item.getPrice()/100.0)+"元");
        helper.setText(R.id.time, item.getDateTime());
        // States 1 to 4 have their own labels. Any other value, including 0, gets the refusal
        // label in red.
        if(item.getState() == 1){
            helper.setText(R.id.state,"退款中");
            helper.setTextColor(R.id.state, Color.parseColor("#00A95F"));
        }else if(item.getState() == 2){
            helper.setText(R.id.state,"退款成功");
            helper.setTextColor(R.id.state, Color.parseColor("#00A95F"));
        }else if(item.getState() == 3){
            helper.setText(R.id.state,"退款失败");
            helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
        }else if(item.getState() == 4){
            helper.setText(R.id.state,"已取消");
            helper.setTextColor(R.id.state, Color.parseColor("#666666"));
        }else {
            helper.setText(R.id.state,"已拒绝退款申请");
            helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
        }

    }

}
