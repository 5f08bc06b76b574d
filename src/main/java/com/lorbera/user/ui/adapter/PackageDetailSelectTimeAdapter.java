/*
 * Lists plan time options as single-choice rows. The selected index lives in the adapter rather
 * than on the model. setPosition stores it and triggers a full rebind, and convert highlights the
 * row whose binding position equals it. The default of -1 matches no row, so the list starts with
 * nothing highlighted.
 */
package com.lorbera.user.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AssigningPlanModel;
import com.lorbera.user.R;

import java.util.List;

public class PackageDetailSelectTimeAdapter extends BaseQuickAdapter<AssigningPlanModel, BaseViewHolder> {
    private int position = -1;

    public PackageDetailSelectTimeAdapter(List<AssigningPlanModel> data) {
        super(R.layout.adapter_package_detail_select_time, data);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        // Rebinding every row also clears the highlight on the row chosen before.
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AssigningPlanModel item) {
        helper.setText(R.id.name, item.getName());
        // Each style call compares the same binding position, so the color, background and icon
        // switch together.
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, helper.getBindingAdapterPosition() == position ? R.color.app_default : R.color.text_default_color));
        helper.setBackgroundRes(R.id.name, helper.getBindingAdapterPosition() == position ? R.drawable.round_fafefc_13dp_stroke_00a95f_1dp : R.drawable.round_f6f6f6_13dp_stroke_e4e3e3_1dp);
        helper.setImageResource(R.id.iv_select, helper.getBindingAdapterPosition() == position ? R.drawable.icon_package_detail_select : R.drawable.icon_package_detail_default);
    }
}
