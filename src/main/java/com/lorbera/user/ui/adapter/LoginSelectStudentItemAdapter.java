/*
 * Binds each DinersModel row of the login role-selection list into item_login_select_role, filling
 * in a name, a school line, an age-or-role line, a graduation marker and a portrait.
 * BaseQuickAdapter calls convert for each row it binds, passing that row's model.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.DinersModel;

import java.util.List;

public class LoginSelectStudentItemAdapter extends BaseQuickAdapter<DinersModel, BaseViewHolder> {

    public LoginSelectStudentItemAdapter(@Nullable List<DinersModel> data) {
        super(R.layout.item_login_select_role, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DinersModel item) {
        helper.setText(R.id.tv_student_name, item.getName());
        String schoolName = item.getCustomerName();
        // The org name is appended directly, with no separator, and only when it is present and
        // differs from the customer name. For example, customer "A" with org "B" shows "AB", while
        // org "A" shows just "A".
        if (!TextUtils.isEmpty(item.getOrgName()) && !item.getOrgName().equals(item.getCustomerName())) {
            schoolName += item.getOrgName();
        }
        helper.setText(R.id.tv_school_name, schoolName);
        // BaseQuickAdapter's setGone shows the view when the flag is true and hides it when false.
        // Here the graduation marker appears only for a graduated role 8 row.
        helper.setGone(R.id.tv_graduation, item.getRole() == 8 && item.isGraduated());
        // The same text view holds two kinds of content. Role 8 rows get the age computed from the
        // birthday plus the 岁 suffix, and every other role gets its role name.
        if (item.getRole() == 8) {
            helper.setText(R.id.tv_student_age, CommonUtils.calculateAge(item.getBirthday()) + "岁");
        } else {
            helper.setText(R.id.tv_student_age, item.getRoleName());
        }
        // default_user_head is passed as the image helper's default resource for this portrait.
        ImageLoaderHelper.displayImage(mContext, item.getPortrait(), (ImageView) helper.getView(R.id.ic_student), R.drawable.default_user_head);
    }
}
