/*
 * Renders ChildrenModel names as selectable chips, with the selected index held in position, which
 * starts at 0. setPosition stores a new index and rebinds every row, so only the chip at that
 * index is styled as selected.
 */
package com.sx.kaixinhu.ui.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.model.ChildrenModel;
import com.sx.kaixinhu.R;

import java.util.List;

public class OpenKitchenThirdAdapter extends BaseQuickAdapter<ChildrenModel, BaseViewHolder> {
    private int position = 0;

    public OpenKitchenThirdAdapter(@Nullable List<ChildrenModel> data) {
        super(R.layout.adapter_open_kitchen_third, data);
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildrenModel item) {
        helper.setText(R.id.name, item.getName());
        // Text colour and background follow the same comparison. The matching row gets app_default
        // and round_c4e7d9_16dp, and all others get the gray text and round_f6f6f6_16dp. An
        // out-of-range position leaves every chip unselected.
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, position == helper.getBindingAdapterPosition() ? R.color.app_default : R.color.text_default_color_gray_light));
        helper.setBackgroundRes(R.id.name, position == helper.getBindingAdapterPosition() ? R.drawable.round_c4e7d9_16dp : R.drawable.round_f6f6f6_16dp);
    }
}
