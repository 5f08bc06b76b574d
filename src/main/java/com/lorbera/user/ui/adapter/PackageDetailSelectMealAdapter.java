/*
 * Renders meal options whose label is the meal name and its price per meal, followed by the old
 * price struck through when there is a discount. The model's select flag drives the text color,
 * background and icon. It also picks the color of the struck-out old price.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.PackageMealModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class PackageDetailSelectMealAdapter extends BaseQuickAdapter<PackageMealModel, BaseViewHolder> {
    public PackageDetailSelectMealAdapter(List<PackageMealModel> data) {
        super(R.layout.adapter_package_detail_select_meal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageMealModel item) {
        String name = item.getMealName() + " ¥" + CommonUtils.formatDoubleYuan(item.getMealPrice()) + "/餐";
        String name2 = "¥" + CommonUtils.formatDoubleYuan(item.getMealOldPrice());
        // The old price is appended only when it is positive and differs from the current price;
        // otherwise the label ends at "/餐".
        String oldPrice = item.getMealOldPrice() > 0 && item.getMealPrice() != item.getMealOldPrice() ? (" " + name2) : "";

        name += oldPrice;
        SpannableString nameSpan = new SpannableString(name);
        if (item.getMealOldPrice() > 0 && item.getMealPrice() != item.getMealOldPrice()) {
            // The old price is the tail of the label, so the span covers the last name2.length()
            // characters. If formatDoubleYuan returned "12", name2 would be "¥12" and the last
            // three characters would be struck through. The condition matches the one used for
            // oldPrice, so the span never falls on a label without an old price.
            nameSpan.setSpan(new StrikethroughSpan(), name.length() - name2.length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameSpan.setSpan(new ForegroundColorSpan(Color.parseColor(item.isSelect() ? "#8BD9B7" : "#999999")), name.length() - name2.length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The spanned text is set first; the plain text color applied next colors the rest of the
        // label, while the ForegroundColorSpan keeps its own color on the old price.
        helper.setText(R.id.name, nameSpan);
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, item.isSelect() ? R.color.app_default : R.color.text_default_color));
        helper.setBackgroundRes(R.id.name, item.isSelect() ? R.drawable.round_fafefc_13dp_stroke_00a95f_1dp : R.drawable.round_f6f6f6_13dp_stroke_e4e3e3_1dp);
        helper.setImageResource(R.id.iv_select, item.isSelect() ? R.drawable.icon_package_detail_select : R.drawable.icon_package_detail_default);
    }
}
