/*
 * Lists phone number strings, one per row, by putting each string into the row's phone text view.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;

import java.util.List;

public class InformationPhoneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public InformationPhoneAdapter(List<String> data) {
        super(R.layout.adapter_information_phone, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String phone) {
        holder.setText(R.id.tv_phone, phone);
    }
}
