/*
 * Shows a fruit-order detail list in which header items (type 1) carry a delivery weekday and
 * date, and product items (type 0) carry a name, a price and the first image. Headers and products
 * share one flat list, and each model's item type chooses the layout registered in the
 * constructor.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderTableVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryOrderTableFruitsDetailShoppingAdapter extends BaseMultiItemQuickAdapter<OrderTableVOListModel, BaseViewHolder> {


    public HistoryOrderTableFruitsDetailShoppingAdapter(List<OrderTableVOListModel> data) {
        super(data);
        addItemType(1, R.layout.adapter_order_table_fruits_detail_shopping_head);
        addItemType(0, R.layout.adapter_intermediate_meal_service_commit);

    }

    @Override
    protected void convert(BaseViewHolder holder, OrderTableVOListModel veggieOrderModel) {

        if (holder.getItemViewType() == 1) {
            // The divider line of a header is hidden only on the first row, so the list does not
            // start with a line.
            holder.setGone(R.id.line, holder.getBindingAdapterPosition() == 0 ? false : true);
            // The date comes from stringDateToString; if that cannot parse, the parentheses stay
            // empty.
            holder.setText(R.id.tv_name, "配送日期：" + veggieOrderModel.getWeekName() + "（" + stringDateToString(veggieOrderModel.getWeekTime()) + "）");
        } else {


            holder.setText(R.id.tv_name, veggieOrderModel.getTableFruitsName());
            // The order price is in cents and is divided by 100.0 before formatting.
            holder.setText(R.id.tv_all_price, "¥" + CommonUtils.formatDouble1(veggieOrderModel.getOrderPrice() / 100.0));

            String s = null;
            // Only the first of the comma-separated image URLs is shown. With no URLs, s stays
            // null and the default empty-square drawable is passed instead.
            if (!TextUtils.isEmpty(veggieOrderModel.getImageUrls())) {
                s = veggieOrderModel.getImageUrls().split(",")[0];
            }

            ImageLoaderHelper.displayImage(mContext, s, (ImageView) holder.getView(R.id.imageView), R.drawable.ic_default_empty_spuare);


        }
    }


    /**
     * Turns a yyyy-MM-dd string into yy.MM.dd, which drops the century and uses dots. On a parse
     * failure it returns an empty string instead of throwing.
     */
    private String stringDateToString(String weekTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format1 = new SimpleDateFormat("yy.MM.dd");
        //初始化时间
        Date date = new Date();
        //格式化时间
        String format2 = "";
        try {
            date = format.parse(weekTime);
            format2= format1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return format2;
    }



}
