/*
 * Fills adapter_refund_review rows from RefundRecordModel entries through
 * BaseQuickAdapter.convert. Each row shows the meal name, order time, cash amount divided by 100,
 * meal types, diner name and the first image of the meal. The state label comes from headState
 * first; only headState 1 also looks at refundStatus.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.util.List;

public class RefundReviewAdapter extends BaseQuickAdapter<RefundRecordModel, BaseViewHolder> {

    public RefundReviewAdapter(List<RefundRecordModel> data) {
        super(R.layout.adapter_refund_review, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundRecordModel item) {
        // "#0.00" always prints at least one integer digit and exactly two decimals: 1250 / 100.0
        // gives "12.50", and 5 / 100.0 gives "0.05".
        DecimalFormat df = new DecimalFormat("#0.00");
        helper.setText(R.id.set_meal, item.getSetmealName());
        helper.setText(R.id.month, "下单时间：" + item.getCreateTime());
        helper.setText(R.id.order_price, df.format(item.getRefundCashAmount() / 100.0));
        helper.setText(R.id.set_meal_type, "套餐包含：" + item.getMealTypeName());
        helper.setText(R.id.student_name, "用餐身份：" + item.getDinerName());
        helper.setText(R.id.time, item.getCreateTime());
        // Only the first comma-separated entry is used. An empty or null picture field leaves url
        // null, and null is passed to the loader.
        String url = null;
        if (!TextUtils.isEmpty(item.getSetmealPic())) {
            url = item.getSetmealPic().split(",")[0];
        }
        ImageLoaderHelper.displayImage(mContext, url, (ImageView) helper.getView(R.id.roundedImageView));
        // headState values other than 0, 1 and 2 leave the state view's text and color untouched.
        switch (item.getHeadState()) {
            case 0:
                helper.setText(R.id.state, "待处理");
                helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
                break;
            case 1:
                // Here status 5 shares the label used for 1 and 68; 67 gets its own label, 2 and 3
                // count as refunded, and anything else counts as failed.
                if (item.getRefundStatus() == 1 || item.getRefundStatus() == 5 || item.getRefundStatus() == 68) {
                    helper.setText(R.id.state, "申请退款中");
                    helper.setTextColor(R.id.state, Color.parseColor("#00A95F"));
                } else if (item.getRefundStatus() == 67) {
                    helper.setText(R.id.state, "退款处理中");
                    helper.setTextColor(R.id.state, Color.parseColor("#00A95F"));
                } else if (item.getRefundStatus() == 2 || item.getRefundStatus() == 3) {
                    helper.setText(R.id.state, "已退款");
                    helper.setTextColor(R.id.state, Color.parseColor("#00A95F"));
                } else {
                    helper.setText(R.id.state, "退款失败");
                    helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
                }
                break;
            case 2:
                helper.setText(R.id.state, "已拒绝");
                helper.setTextColor(R.id.state, Color.parseColor("#FF3F00"));
                break;
        }
    }

}
