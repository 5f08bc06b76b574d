/*
 * Lists a package's meals as selectable chips, each showing its name and price per meal. A
 * struck-through old price is added when one exists and differs. Text, background and icon all
 * switch on the model's isSelect flag.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.PackageMealModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class PackageDetailMealAdapter extends BaseQuickAdapter<PackageMealModel, BaseViewHolder> {

    public PackageDetailMealAdapter(List<PackageMealModel> list) {
        super(R.layout.adapter_package_detail_select_meal, list);
    }


    @Override
    protected void convert(BaseViewHolder helper, PackageMealModel item) {

        String mStart = item.getMealName() + " ¥" + CommonUtils.formatDoubleYuan(item.getMealPrice()) + "/餐";
        String mEnd = "¥" + CommonUtils.formatDoubleYuan(item.getMealOldPrice());
        // The old price is appended after a single space only when it is positive and differs from
        // the current price, giving name ¥A/餐 ¥B. Otherwise just mStart is shown.
        String str =item.getMealOldPrice() > 0 && item.getMealPrice()!=item.getMealOldPrice() ? mStart + " " + mEnd : mStart;


        SpannableString spannableString = new SpannableString(str);

        // Repeating the condition used for str keeps the span range valid. The span starts at
        // mStart.length() + 1, just past the space, and covers only the old price.
        if (item.getMealOldPrice() > 0 && item.getMealPrice()!=item.getMealOldPrice()) {
            spannableString.setSpan(new StrikethroughSpan(), mStart.length() + 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The struck price is tinted light green on selected chips and grey otherwise.
            ForegroundColorSpan mColorSpan = new ForegroundColorSpan(Color.parseColor(item.isSelect() ? "#8BD9B7" : "#999999"));
            spannableString.setSpan(mColorSpan, mStart.length() + 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        helper.setText(R.id.name, spannableString);
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, item.isSelect() ? R.color.app_default : R.color.text_default_color));
        helper.setBackgroundRes(R.id.name, item.isSelect() ? R.drawable.round_fafefc_13dp_stroke_00a95f_1dp : R.drawable.round_f6f6f6_13dp_stroke_e4e3e3_1dp);
        helper.setImageResource(R.id.iv_select, item.isSelect() ? R.drawable.icon_package_detail_select : R.drawable.icon_package_detail_default);


    }

}
