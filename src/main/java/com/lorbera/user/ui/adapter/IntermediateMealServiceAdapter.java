/*
 * Drives a list that mixes header rows (type 1, showing only a name) with product rows (type 0).
 * Each model's item type picks its layout. Both attach hooks pass type 1 to FullSpanUtil so header
 * rows get its span handling. Product rows show add and subtract buttons, which report through the
 * quick adapter's child-click callback. They also show a quantity, an optional brand, a promotion
 * tag, monthly sales, a price and a struck-out original price.
 */
package com.lorbera.user.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.TableFruitsModel;
import com.lorbera.framework.ui.widgets.stickyitemdecoration.FullSpanUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.util.List;

public class IntermediateMealServiceAdapter extends BaseMultiItemQuickAdapter<TableFruitsModel, BaseViewHolder> {


    public IntermediateMealServiceAdapter(List<TableFruitsModel> data) {
        super(data);
        // Type 1 is the header layout and 0 is the product layout; models must report one of these
        // from getItemType.
        addItemType(1, R.layout.item_intermediate_meal_stock_sticky_head);
        addItemType(0, R.layout.adapter_intermediate_meal_service);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The type passed here must stay equal to the header type registered in the constructor.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 1);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, 1);
    }

    @Override
    protected void convert(BaseViewHolder holder, TableFruitsModel item) {
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.tv_name, item.getName());
                break;
            default:
                // Child-click registration repeats on each bind. The listener set on the adapter
                // tells add from subtract by view id.
                holder.addOnClickListener(R.id.add);
                holder.addOnClickListener(R.id.subtract);
                // setGone shows the view when true and removes it from the layout when false. A
                // quantity of 0 therefore hides both the subtract button and the count.
                holder.setGone(R.id.subtract, item.getIsSelect() > 0);
                holder.setGone(R.id.tv_num, item.getIsSelect() > 0);
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_num, item.getIsSelect() + "");
                holder.setText(R.id.tv_content, item.getFeature());
                holder.setText(R.id.tv_supplier, "品牌：" + item.getSupplierName());
                // setVisible makes the brand line invisible rather than gone, so its space stays
                // when the brand is empty.
                holder.setVisible(R.id.tv_supplier, !TextUtils.isEmpty(item.getSupplierName()));
                holder.setText(R.id.tv_award, item.getActivityTage());
                // The promotion tag shows only when the item has a non-zero activity version id.
                holder.setGone(R.id.tv_award, item.getActivityVersionId() != 0);
                holder.setText(R.id.tv_number, "月售 " + item.getBuyNumber());
                // The raw price is passed straight to formatDoubleYuan.
                holder.setText(R.id.tv_price, CommonUtils.formatDoubleYuan(item.getPrice()));
                String url = !TextUtils.isEmpty(item.getImageUrls()) ? item.getImageUrls().split(",")[0] : null;
                ImageLoaderHelper.displayImage(mContext, url, (ImageView) holder.getView(R.id.imageView), R.drawable.ic_default_empty_spuare);

                // The old price is shown only when it is non-zero and differs from the current
                // price. For example, price 990 with original 1290 gives "¥" plus the formatted
                // 1290, struck through. An original of 0 or of 990 leaves the text empty.
                String str = "";
                if (item.getOriginalPrice() != 0 && item.getOriginalPrice() != item.getPrice()) {
                    str = "¥" + CommonUtils.formatDoubleYuan(item.getOriginalPrice());
                }
                SpannableString spannableString = new SpannableString(str);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The text is set even when it is empty, which clears any struck price left in a
                // recycled row.
                holder.setText(R.id.old_price, spannableString);
                break;
        }
    }
}
