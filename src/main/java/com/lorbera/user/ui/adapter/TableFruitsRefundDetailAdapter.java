/*
 * Binds refund detail lines into rows showing the item name, the delivery date, the refund amount
 * and the item's first picture. The amount is scaled down by 100 before formatting, and the date
 * keeps only its date part. A missing picture falls back to a placeholder image.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TableFruitsRefundDetailAdapter extends BaseQuickAdapter<ItemsModel, BaseViewHolder> {

    public TableFruitsRefundDetailAdapter(@Nullable List<ItemsModel> data) {
        super(R.layout.adapter_table_fruits_refund_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemsModel item) {
        helper.setText(R.id.tv_name, item.getBetweenMealName());
        helper.setText(R.id.tv_date, "配送时间：" + stringDateToString(item.getDineTime()));
        // Dividing by 100.0 rather than 100 forces floating-point division, so a stored 250
        // becomes 2.5 instead of 2 before CommonUtils.formatDouble1 formats it.
        helper.setText(R.id.tv_price, CommonUtils.formatDouble1(item.getRefundAmount() / 100.0));
        String image = null;
        // The picture field can hold several comma-separated values, and only the first is shown.
        // When the field is empty, image stays null and the loader is given the placeholder
        // drawable for that case.
        if (!TextUtils.isEmpty(item.getBetweenMealPic())) {
            image = item.getBetweenMealPic().split(",")[0];
        }
        ImageLoaderHelper.displayImage(mContext, image, (ImageView) helper.getView(R.id.imageView), R.drawable.ic_default_empty_spuare);
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string to "yyyy-MM-dd". A string that does not match the
     * pattern returns an empty string rather than throwing.
     */
    private String stringDateToString(String dateString) {
        //注意：SimpleDateFormat构造函数的样式与strDate的样式必须相符
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //必须捕获异常
        Date date = new Date();
        try {
            date = sdf2.parse(dateString);
        } catch (ParseException px) {
            px.printStackTrace();
            return "";
        }
        return sdf.format(date);
    }
}
