/*
 * Lists payment frequency options such as every N months, weeks or days, with at most one option
 * highlighted. The highlighted row is the one whose adapter position equals the stored position.
 * setPosition changes that position and redraws all rows.
 */
package com.lorbera.user.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AssigningPaymentPlanListModel;
import com.lorbera.framework.utils.ChineseNumeralUtil;
import com.lorbera.user.R;

import java.util.List;

public class PackageDetailFrequencyAdapter extends BaseQuickAdapter<AssigningPaymentPlanListModel, BaseViewHolder> {

    public PackageDetailFrequencyAdapter(List<AssigningPaymentPlanListModel> list) {
        super(R.layout.adapter_package_detail_select_time, list);
    }

    /**
     * -1 means nothing is selected, so no row matches and all rows start unhighlighted.
     */
    private int position = -1;

    public int getPosition() {
        return position;
    }

    /**
     * Redraws the whole list so both the old and the new selection update.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AssigningPaymentPlanListModel item) {
        // Methods 1, 2 and 3 render as per month, week and day. A period of 1 omits the number
        // ("每月"), and larger periods insert it, converted by ChineseNumeralUtil. Other methods set no text.
        switch (item.getPaymentMethod()) {
            case 1:
                // The check is > 1, so a period of 0 or below reads the same as 1, with no number.
                helper.setText(R.id.name, "每" + (item.getPaymentPeriod() > 1 ? ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(item.getPaymentPeriod()) : "") + "月");
                break;
            case 2:
                helper.setText(R.id.name, "每" + (item.getPaymentPeriod() > 1 ? ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(item.getPaymentPeriod()) : "") + "周");
                break;
            case 3:
                helper.setText(R.id.name, "每" + (item.getPaymentPeriod() > 1 ? ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(item.getPaymentPeriod()) : "") + "天");
                break;
        }
        // The three calls share the same comparison. A match gives the app_default text colour,
        // the green-stroked background and the selected icon. Every other row gets the default
        // colour, the grey background and the default icon.
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, helper.getBindingAdapterPosition() == position ? R.color.app_default : R.color.text_default_color));
        helper.setBackgroundRes(R.id.name, helper.getBindingAdapterPosition() == position ? R.drawable.round_fafefc_13dp_stroke_00a95f_1dp : R.drawable.round_f6f6f6_13dp_stroke_e4e3e3_1dp);
        helper.setImageResource(R.id.iv_select, helper.getBindingAdapterPosition() == position ? R.drawable.icon_package_detail_select : R.drawable.icon_package_detail_default);


    }

}
