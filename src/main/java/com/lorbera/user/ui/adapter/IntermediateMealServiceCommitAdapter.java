/*
 * Shows the items of an order summary grouped under header rows. A header for an assembly-type
 * group shows only its week name. Any other header shows a delivery date label with the week name
 * and the short form of its date in full-width parentheses. Item rows show the promotion tag,
 * name, quantity as "x n", price and first image.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntermediateMealServiceCommitAdapter extends BaseMultiItemQuickAdapter<TableFruitsModel, BaseViewHolder> {

    public IntermediateMealServiceCommitAdapter(List<TableFruitsModel> data) {
        super(data);
        addItemType(1, R.layout.adapter_intermediate_meal_service_commit_head);
        addItemType(0, R.layout.adapter_intermediate_meal_service_commit);
    }

    @Override
    protected void convert(BaseViewHolder holder, TableFruitsModel item) {
        switch (holder.getItemViewType()) {
            case 1:
                if (item.isAssemblyType()) {
                    holder.setText(R.id.tv_name, item.getWeekName());
                } else {
                    // A week time that fails to parse yields an empty string here, so the
                    // parentheses appear with nothing inside them.
                    holder.setText(R.id.tv_name, "配送日期：" + item.getWeekName() + "（" + stringDateToString(item.getWeekTime()) + "）");
                }
                break;
            default:
                holder.setText(R.id.tv_award, item.getActivityTage());
                holder.setGone(R.id.tv_award, item.getActivityVersionId() != 0);
                holder.setText(R.id.tv_name, item.getName());
                // The quantity comes from getIsSelect, so a count of 3 reads "x 3".
                holder.setText(R.id.tv_number, "x " + item.getIsSelect());
                // The price is divided by 100.0 and prefixed with a yuan sign, so 1990 becomes
                // 19.9 before formatting.
                holder.setText(R.id.tv_all_price, "¥" + CommonUtils.formatDouble1(item.getPrice() / 100.0));
                String imgUrl = !TextUtils.isEmpty(item.getImageUrls()) ? item.getImageUrls().split(",")[0] : null;
                ImageLoaderHelper.displayImage(mContext, imgUrl, (ImageView) holder.getView(R.id.imageView), R.drawable.ic_default_empty_spuare);
                break;
        }
    }

    /**
     * Turns year-month-day text into the dotted two-digit-year form. Only ParseException is
     * caught, and a parse failure returns an empty string instead of the original text.
     */
    private String stringDateToString(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yy.MM.dd");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateStr);
            String weekStr = simpleDateFormat2.format(date);
            return weekStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

}
