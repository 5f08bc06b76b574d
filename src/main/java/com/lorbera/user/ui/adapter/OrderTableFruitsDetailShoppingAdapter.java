/*
 * Displays a delivery order as a flat list that mixes date headers and item rows, picked by each
 * ItemsModel's view type. Headers show the weekday and a reformatted dine date. Item rows show the
 * name, count, total price and first picture.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderTableFruitsDetailShoppingAdapter extends BaseMultiItemQuickAdapter<ItemsModel, BaseViewHolder> {
    public OrderTableFruitsDetailShoppingAdapter(List<ItemsModel> list) {
        super(list);
        // Type 1 is the date header and type 0 the item row; convert switches on the same numbers.
        addItemType(1, R.layout.adapter_order_table_fruits_detail_shopping_head);
        addItemType(0, R.layout.adapter_intermediate_meal_service_commit);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemsModel item) {
        int position = helper.getItemViewType();
        switch (position) {

            case 1:
                // The header's top line shows on every header except one at position 0.
                helper.setGone(R.id.line, helper.getBindingAdapterPosition() != 0);
                helper.setText(R.id.tv_name,
                        "配送日期：" + item.getWeekName() + "（" + stringDateToString(item.getDineTime()) + "）");
                break;
            default:
                helper.setText(R.id.tv_name, item.getBetweenMealName());
                helper.setText(R.id.tv_number, "x " + item.getCount());
                // The amount is divided by 100 before formatting, e.g. an actual total of 1250 is
                // passed on as 12.5.
                helper.setText(R.id.tv_all_price, "¥" + CommonUtils.formatDouble1(Double.valueOf(item.getActualTotalAmount()) / 100));

                String s = null;
                // Pictures come as a comma-separated string and only the first is used. With none,
                // s stays null and the default square drawable is passed alongside it.
                if (!TextUtils.isEmpty(item.getBetweenMealPic())) {
                    String[] strings = item.getBetweenMealPic().split(",");
                     s = strings[0];
                }

                ImageLoaderHelper.displayImage(mContext, s, (ImageView) helper.getView(R.id.imageView), R.drawable.ic_default_empty_spuare);
                break;
        }

    }

    /**
     * Converts yyyy-MM-dd to yy.MM.dd, so the year keeps only its last two digits. Text that does
     * not parse yields an empty string, which leaves the header with empty brackets.
     */
    private String stringDateToString(String dateStr) {

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yy.MM.dd");

        Date date = new Date();
        try {
            date = sdf1.parse(dateStr);
            return sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

}
