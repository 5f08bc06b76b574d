/*
 * Shows order rows from OrderListModel with the first meal-set picture, the set name, meal type,
 * submit time and diner. The total amount is shown as a two-decimal figure.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderListModel;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.util.List;

public class LeaveRecordAdapter extends BaseQuickAdapter<OrderListModel, BaseViewHolder> {

    public LeaveRecordAdapter(List<OrderListModel> data) {
        super(R.layout.adapter_leave_record, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OrderListModel item) {
        //格式化金额
        DecimalFormat df = new DecimalFormat("#0.00");

        // setmealPic holds comma-separated URLs and only the first one is shown. image stays null
        // when the field is empty, and the call also passes a default drawable.
        String image = null;
        if (!TextUtils.isEmpty(item.getSetmealPic())){
            String[] strs = item.getSetmealPic().split(",");
            image = strs[0];
        }

        ImageLoaderHelper.displayImage(mContext, image, (RoundedImageView) helper.getView(R.id.roundedImageView), R.drawable.ic_default_empty_spuare);
        helper.setText(R.id.set_meal, item.getSetmealName());
        helper.setText(R.id.set_meal_type, "餐型（餐次）：" + item.getMealTypeName());
        helper.setText(R.id.month, "下单时间：" + item.getSubmitTime());
        // The cast makes the division floating-point, so a totalAmount of 1250 becomes 12.5 and
        // the "#0.00" pattern formats it as "12.50".
        helper.setText(R.id.order_price, df.format((double) item.getTotalAmount() / 100));
        helper.setText(R.id.student_name, "就餐人：" + item.getDinerName());
    }
}
