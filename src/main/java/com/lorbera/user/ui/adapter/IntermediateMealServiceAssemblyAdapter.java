/*
 * Lists grouped products in two kinds of rows. Header rows (type 1) show the name reshaped into a
 * short dotted date. Product rows (type 0) show the name, feature, brand, monthly sales, price and
 * first image, with the add button hidden. Each model's item type picks which of the two layouts
 * it uses.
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

public class IntermediateMealServiceAssemblyAdapter extends BaseMultiItemQuickAdapter<TableFruitsModel, BaseViewHolder> {


    public IntermediateMealServiceAssemblyAdapter(List<TableFruitsModel> data) {
        super(data);
        addItemType(1, R.layout.item_intermediate_meal_assembly_head);
        addItemType(0, R.layout.adapter_intermediate_meal_service);
    }

    @Override
    protected void convert(BaseViewHolder holder, TableFruitsModel item) {
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.tv_name, stringDateToString(item.getName()));
                break;
            default:
                // Product rows share the service product layout, and the add button is hidden here
                // on every bind.
                holder.setGone(R.id.add, false);
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_content, item.getFeature());
                holder.setText(R.id.tv_supplier, "品牌：" + item.getSupplierName());
                // The brand line becomes invisible rather than gone when the brand is empty, which
                // keeps the row height.
                holder.setVisible(R.id.tv_supplier, !TextUtils.isEmpty(item.getSupplierName()));
                holder.setText(R.id.tv_number, "月售 " + item.getBuyNumber());
                // The price is divided by 100.0 before formatting, so 2580 becomes 25.8.
                holder.setText(R.id.tv_price, CommonUtils.formatDouble1(item.getPrice() / 100.0));
                String url = !TextUtils.isEmpty(item.getImageUrls()) ? item.getImageUrls().split(",")[0] : null;
                ImageLoaderHelper.displayImage(mContext, url, (ImageView) holder.getView(R.id.imageView), R.drawable.ic_default_empty_spuare);
                break;
        }
    }

    /**
     * Parses year-month-day text and writes it back as a two-digit year, month and day joined by
     * dots. SimpleDateFormat.parse reads from the start of the string, so any trailing text is
     * ignored. Text that does not match, or a null input, lands in the catch, and the input is
     * returned unchanged. The initial new Date() is always either replaced or discarded.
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
