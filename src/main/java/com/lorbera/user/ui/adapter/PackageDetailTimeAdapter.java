/*
 * Displays plan time names as a single-choice list. The adapter keeps the chosen index:
 * setPosition updates it and rebinds every row. convert then highlights only the row whose binding
 * position matches, so the starting value of -1 leaves every row unselected.
 */
package com.lorbera.user.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AssigningPlanModel;
import com.lorbera.user.R;

import java.util.List;

public class PackageDetailTimeAdapter extends BaseQuickAdapter<AssigningPlanModel, BaseViewHolder> {
    private int position = -1;

    public PackageDetailTimeAdapter(List<AssigningPlanModel> data) {
        super(R.layout.adapter_package_detail_select_time, data);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // A full rebind is needed so the row that lost the selection is redrawn without the
        // highlight.
        this.position = position;
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AssigningPlanModel item) {
        // The name is set first, and the three style calls then read the same position comparison,
        // so text, background and icon stay in step.
        helper.setText(R.id.name, item.getName());
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, helper.getBindingAdapterPosition() == position ? R.color.app_default : R.color.text_default_color));
        helper.setBackgroundRes(R.id.name, helper.getBindingAdapterPosition() == position ? R.drawable.round_fafefc_13dp_stroke_00a95f_1dp : R.drawable.round_f6f6f6_13dp_stroke_e4e3e3_1dp);
        helper.setImageResource(R.id.iv_select, helper.getBindingAdapterPosition() == position ? R.drawable.icon_package_detail_select : R.drawable.icon_package_detail_default);
    }
}
