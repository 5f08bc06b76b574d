/*
 * Fills leave-history rows from PageOrderLeaveModel.Datas, loading the item image into the rounded
 * view through ImageLoaderHelper and putting fixed labels before the package types, month and
 * identity.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.PageOrderLeaveModel;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.util.List;

public class LeaveHistoryAdapter extends BaseQuickAdapter<PageOrderLeaveModel.Datas, BaseViewHolder> {

    public LeaveHistoryAdapter(List<PageOrderLeaveModel.Datas> data) {
        super(R.layout.adapter_leave_history, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PageOrderLeaveModel.Datas item) {
        // setGone's flag means visible, so the year heading appears only on items whose
        // isShowTitle is true. The flag decides which rows carry a year heading.
        helper.setGone(R.id.year, item.isShowTitle());
        helper.setText(R.id.year, item.getYear());
        ImageLoaderHelper.displayImage(mContext, item.getImageUrl(), (RoundedImageView) helper.getView(R.id.roundedImageView));
        helper.setText(R.id.set_meal, item.getName());
        helper.setText(R.id.set_meal_type, "套餐包含：" + item.getPackageTypes());
        helper.setText(R.id.month, "用餐月份：" + item.getMonth());
        // Concatenating with an empty string turns the price into text, so the String overload of
        // setText is used.
        helper.setText(R.id.order_price, item.getPrice() + "");
        helper.setText(R.id.student_name, "用餐身份：" + item.getIdentity());
    }
}
