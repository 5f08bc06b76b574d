/*
 * Binds allergy entries into a checkable list, where each row's checkbox icon and name colour
 * follow the entry's own select flag.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.StudentAllergyModel;

import java.util.List;

public class StudentAllergyAdapter extends BaseQuickAdapter<StudentAllergyModel, BaseViewHolder> {

    public StudentAllergyAdapter(@Nullable List<StudentAllergyModel> data) {
        super(R.layout.adapter_student_allergy, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentAllergyModel item) {
        helper.setText(R.id.tv_name, item.getName());
        // The icon and the text colour both come from the same isSelect() value, so they always
        // agree. Selected rows show the "on" checkbox with green text; the rest show the "off"
        // checkbox with dark grey text.
        helper.setImageResource(R.id.iv_allSelect, item.isSelect() ? R.drawable.checkbox_selector_protocol_on : R.drawable.checkbox_selector_protocol_off);
        helper.setTextColor(R.id.tv_name, Color.parseColor((item.isSelect() ? "#00A95F" : "#333333")));
    }
}
