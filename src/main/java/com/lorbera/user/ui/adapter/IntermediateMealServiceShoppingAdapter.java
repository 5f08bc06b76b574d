/*
 * Shows a shopping list grouped under header rows. Headers carry a week name and, for groups that
 * are not assembly type, a short date. Item rows carry the promotion tag, name, price, quantity
 * controls and first image. Taps on add and subtraction go to the adapter's child-click listener,
 * which tells them apart by view id.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.TableFruitsModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntermediateMealServiceShoppingAdapter extends BaseMultiItemQuickAdapter<TableFruitsModel, BaseViewHolder> {

    public IntermediateMealServiceShoppingAdapter(List<TableFruitsModel> data) {
        super(data);
        addItemType(1, R.layout.adapter_intermediate_meal_service_shopping_head);
        addItemType(0, R.layout.adapter_intermediate_meal_service_shopping);
    }

    @Override
    protected void convert(BaseViewHolder holder, TableFruitsModel item) {
        // Branches on the model's own item type rather than the holder's view type. The two match
        // because the layout was chosen from the same value.
        int itemType = item.getItemType();
        if (itemType == 1) {
            holder.setText(R.id.tv_week, item.getWeekName());
            // Assembly groups keep this empty date, so a recycled header never shows an old date.
            String str = "";
            if (!item.isAssemblyType()) {
                str = stringDateToString(item.getWeekTime());
            }
            holder.setText(R.id.tv_date, str);
        } else {
            holder.addOnClickListener(R.id.subtraction);
            holder.addOnClickListener(R.id.add);
            holder.setText(R.id.tv_award, item.getActivityTage());
            holder.setGone(R.id.tv_award, item.getActivityVersionId() != 0);
            holder.setText(R.id.tv_name, item.getName());
            // The price is divided by 100.0 before formatting, so 1200 is passed as 12.0.
            holder.setText(R.id.tv_price, CommonUtils.formatDouble1(item.getPrice() / 100.0));
            // The subtraction button and count show only while the quantity is above zero.
            holder.setGone(R.id.subtraction, item.getIsSelect() > 0);
            holder.setGone(R.id.tv_num, item.getIsSelect() > 0 ? true : false);
            // The count is set even while hidden, so it is current when the row shows again.
            holder.setText(R.id.tv_num, item.getIsSelect() + "");
            String url = !TextUtils.isEmpty(item.getImageUrls()) ? item.getImageUrls().split(",")[0] : null;
            ImageLoaderHelper.displayImage(mContext, url, (ImageView) holder.getView(R.id.imageView), R.drawable.ic_default_empty_spuare);
        }
    }

    /**
     * Parses year-month-day text and returns it as a dotted two-digit-year date, or returns the
     * input unchanged when parsing fails.
     */
    private String stringDateToString(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yy.MM.dd");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateStr);
            String weekStr = simpleDateFormat2.format(date);
            return weekStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }
}
