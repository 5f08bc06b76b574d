/*
 * Renders a list of ChildrenModel names and highlights the row whose index is kept in select,
 * which starts at 0. setSelect stores the new index and rebinds every row, so the old highlight is
 * cleared and the new one is drawn.
 */
package com.sx.kaixinhu.ui.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.model.ChildrenModel;
import com.sx.kaixinhu.R;

import java.util.List;

public class OpenKitchenLeftAdapter extends BaseQuickAdapter<ChildrenModel, BaseViewHolder> {
    private int select = 0;

    public OpenKitchenLeftAdapter(@Nullable List<ChildrenModel> data) {
        super(R.layout.adapter_open_kitchen_left, data);
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildrenModel item) {
        helper.setText(R.id.name, item.getName());
        // A row matches when its binding position equals select. For example, after setSelect(2)
        // only the third row shows the line, the highlighted background and the app_default text
        // colour; the rest get a transparent background and the gray colour.
        helper.setVisible(R.id.line, select == helper.getBindingAdapterPosition());
        helper.setBackgroundRes(R.id.relativeLayout, select == helper.getBindingAdapterPosition() ? R.color.open_kitchen_fragment_left_bg : R.color.transparent);
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, select == helper.getBindingAdapterPosition() ? R.color.app_default : R.color.text_default_color_gray_light));
    }
}
