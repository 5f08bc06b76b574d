/*
 * Lists payment-plan frequencies as single-choice rows. The chosen row is tracked by adapter
 * position, not on the model. setPosition stores that position and rebinds every row. convert
 * compares each row's binding position with it to pick either the highlighted or the default
 * color, background and icon.
 */
package com.lorbera.user.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AssigningPaymentPlanListModel;
import com.lorbera.framework.utils.ChineseNumeralUtil;
import com.lorbera.user.R;

import java.util.List;

public class PackageDetailSelectFrequencyAdapter extends BaseQuickAdapter<AssigningPaymentPlanListModel, BaseViewHolder> {
    /**
     * Starts at -1, which matches no row, so nothing is highlighted until setPosition is called.
     */
    private int position = -1;

    public PackageDetailSelectFrequencyAdapter(List<AssigningPaymentPlanListModel> data) {
        super(R.layout.adapter_package_detail_select_time, data);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        // A full rebind is needed so the previously highlighted row is redrawn in the default
        // style.
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AssigningPaymentPlanListModel item) {
        // paymentMethod 1, 2 and 3 produce month, week and day labels; any other value skips
        // setting the name text.
        switch (item.getPaymentMethod()) {
            case 1:
                // A period of 1 gives "每月"; a period above 1 places its Chinese numeral between 每
                // and 月, and the week and day cases follow the same rule.
                String month = item.getPaymentPeriod() > 1 ? ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(item.getPaymentPeriod()) : "";
                helper.setText(R.id.name, "每" + month + "月");
                break;
            case 2:
                String week = item.getPaymentPeriod() > 1 ? ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(item.getPaymentPeriod()) : "";
                helper.setText(R.id.name, "每" + week + "周");
                break;
            case 3:
                String day = item.getPaymentPeriod() > 1 ? ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(item.getPaymentPeriod()) : "";
                helper.setText(R.id.name, "每" + day + "天");
                break;
        }
        // All three style calls read the same position comparison, so text, background and icon
        // always agree on which row is chosen.
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, helper.getBindingAdapterPosition() == position ? R.color.app_default : R.color.text_default_color));
        helper.setBackgroundRes(R.id.name, helper.getBindingAdapterPosition() == position ? R.drawable.round_fafefc_13dp_stroke_00a95f_1dp : R.drawable.round_f6f6f6_13dp_stroke_e4e3e3_1dp);
        helper.setImageResource(R.id.iv_select, helper.getBindingAdapterPosition() == position ? R.drawable.icon_package_detail_select : R.drawable.icon_package_detail_default);
    }
}
