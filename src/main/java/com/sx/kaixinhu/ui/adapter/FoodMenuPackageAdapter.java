/*
 * Renders package names with one index highlighted: the selected row gets the
 * bg_item_food_menu_package background and app_default text color, every other row a transparent
 * background and text_default_color.
 */
package com.sx.kaixinhu.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sx.kaixinhu.R;

import java.util.List;

public class FoodMenuPackageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Selected index, 0 by default, so the first row starts highlighted.
     */
    private int position = 0;

    public FoodMenuPackageAdapter(List<String> data) {
        super(R.layout.adapter_food_menu_package,data);
    }
    public void setPosition(int position) {
        this.position = position;
        // Rebinds every row so the previously highlighted row also loses its styling, not only the
        // new one gaining it.
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setBackgroundRes(R.id.tv_package,baseViewHolder.getBindingAdapterPosition()==position?R.drawable.bg_item_food_menu_package:R.color.transparent);
        baseViewHolder.setText(R.id.tv_package,s);
        baseViewHolder.setTextColor(R.id.tv_package,ContextCompat.getColor(mContext,baseViewHolder.getBindingAdapterPosition()==position?R.color.app_default:R.color.text_default_color));
    }
}
