/*
 * Lists family member role labels as plain strings, binding each one into the name text view of
 * the adapter_family_menber_role row layout.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;

import java.util.List;

public class FamilyMemberRoleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FamilyMemberRoleAdapter(List<String> data) {
        super(R.layout.adapter_family_menber_role, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.name, item);
    }

}
