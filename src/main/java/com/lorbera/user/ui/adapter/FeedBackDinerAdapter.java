/*
 * Lists diners as selectable text rows and highlights the row at a preset index in bold with the
 * app colour. Each row's label joins the diner's name, customer name and, when it differs, the
 * organisation name.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.DinersModel;

import java.util.List;

public class FeedBackDinerAdapter extends BaseQuickAdapter<DinersModel, BaseViewHolder> {

    /**
     * This field is set only in the constructor, so the highlighted index stays fixed for the
     * adapter's lifetime.
     */
    private int position = 0;

    public FeedBackDinerAdapter(List<DinersModel> data, int position) {
        super(R.layout.adapter_feed_back_type, data);
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, DinersModel item) {
        helper.setTypeface(R.id.name, helper.getBindingAdapterPosition() == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, helper.getBindingAdapterPosition() == position ? R.color.app_default : R.color.text_default_color));
        // For example, name "X", customer "Y" and org "Z" give "X-Y-Z". If the org is empty or
        // equals "Y", the label is just "X-Y".
        String name = item.getName() + "-" + item.getCustomerName();
        if (!TextUtils.isEmpty(item.getOrgName()) && !item.getOrgName().equals(item.getCustomerName())) {
            name += "-" + item.getOrgName();
        }
        // A fixed prefix is added only when the role is 8 and the diner is marked graduated.
        // Otherwise the joined name is used as is.
        String dinerName = item.getRole() == 8 && item.isGraduated() ? "（已毕业）" + name : name;
        helper.setText(R.id.name, dinerName);
    }
}
