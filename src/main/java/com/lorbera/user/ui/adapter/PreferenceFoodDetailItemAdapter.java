/*
 * Renders the ingredient options of one category as selectable chips showing name, optional tag
 * and price per meal. The single highlighted index is held in position, which the parent adapter
 * sets, and -1 means none. setPosition does not redraw, so the caller must notify the adapter
 * afterwards.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.OptIngredientVOListModel;

import java.util.List;

public class PreferenceFoodDetailItemAdapter extends BaseQuickAdapter<OptIngredientVOListModel, BaseViewHolder> {

    private int position = -1;

    public PreferenceFoodDetailItemAdapter(List<OptIngredientVOListModel> data) {
        super(R.layout.adapter_prefernce_food_detail_item, data);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, OptIngredientVOListModel item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.tv_tag, item.getTag());
        // setGone shows the view when its flag is true, so the tag icon appears only on the first
        // chip.
        helper.setGone(R.id.iv_tag, helper.getBindingAdapterPosition() == 0);
        // The tag box is shown only when the item has a non-empty tag.
        helper.setGone(R.id.ll_tag, !TextUtils.isEmpty(item.getTag()));
        // The price is formatted with CommonUtils.formatDoubleYuan and hidden when it is zero or
        // negative.
        helper.setText(R.id.tv_price, "¥" + CommonUtils.formatDoubleYuan(item.getPrice()) + "/餐");
        helper.setGone(R.id.tv_price, item.getPrice() > 0);

        // All four selection styles test the same index, so a chip is either fully highlighted or
        // fully default.
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, position == helper.getBindingAdapterPosition() ? R.color.app_default : R.color.text_default_color));
        helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, position == helper.getBindingAdapterPosition() ? R.color.app_default : R.color.text_default_color));
        helper.setBackgroundRes(R.id.linearLayout, position == helper.getBindingAdapterPosition() ? R.drawable.round_fafefc_13dp_stroke_00a95f_1dp : R.drawable.round_f6f6f6_13dp_stroke_e4e3e3_1dp);
        helper.setImageResource(R.id.iv_select, position == helper.getBindingAdapterPosition() ? R.drawable.icon_package_detail_select : R.drawable.icon_package_detail_default);
    }
}
