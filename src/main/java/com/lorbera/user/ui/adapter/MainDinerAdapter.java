/*
 * Binds each DinersModel into a diner-list row and highlights the row whose isCurrentDiner flag is
 * set: that row gets a tinted background, accent text colours, a selection mark and a visible
 * change button. Role 8 rows get their own label, badge background, age text and a gender-based
 * avatar fallback, while other roles show their role name. Taps on ll_change are registered with
 * BaseQuickAdapter so they reach its child-click listener.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.DinersModel;

import java.util.List;

public class MainDinerAdapter extends BaseQuickAdapter<DinersModel, BaseViewHolder> {

    public MainDinerAdapter(@Nullable List<DinersModel> data) {
        super(R.layout.adapter_main_diner, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DinersModel item) {
        // Every highlight property is set in both branches, so a recycled row that last showed the
        // current diner is reset.
        helper.setBackgroundRes(R.id.linearLayout, item.isCurrentDiner() ? R.color.diner_adapter_select_bg : R.color.transparent);
        helper.setTextColor(R.id.tv_user_name, ContextCompat.getColor(mContext,item.isCurrentDiner() ? R.color.app_default : R.color.text_default_color));
        helper.setTextColor(R.id.tv_user_age, ContextCompat.getColor(mContext,item.isCurrentDiner() ? R.color.app_default : R.color.text_default_color));
        helper.setGone(R.id.im_is_select, item.isCurrentDiner());
        helper.setText(R.id.tv_user_name, item.getName());
        String orgName = item.getCustomerName();
        if (!TextUtils.isEmpty(item.getOrgName()) && !item.getOrgName().equals(item.getCustomerName())) {
            orgName += item.getOrgName();
        }
        helper.setText(R.id.tv_org_name, orgName);
        // Role 8 gets a fixed label on the orange rounded badge, and other roles get their role
        // name on the blue badge. The age text is set to "" for other roles so a recycled view
        // drops an old age.
        helper.setText(R.id.tv_user_role_name, item.getRole() == 8 ? "学生" : item.getRoleName());
        helper.setBackgroundRes(R.id.tv_user_role_name, item.getRole() == 8 ? R.drawable.round_ff8000_8dp : R.drawable.round_3f7af3_8dp);
        helper.setText(R.id.tv_user_age, item.getRole() == 8 ? CommonUtils.calculateAge(item.getBirthday()) + "岁" : "");
        if (item.getRole() == 8) {
            // For role 8 a non-empty portrait URL wins. Otherwise gender code "1" or "2" picks one
            // of the two gendered icons, and any other value, null included, picks the default
            // head. Writing "1".equals(...) avoids a null dereference.
            if (!TextUtils.isEmpty(item.getPortrait())) {
                ImageLoaderHelper.displayImage(mContext, item.getPortrait(), (ImageView) helper.getView(R.id.riv_user), R.drawable.default_user_head_true, new CenterCrop(), new CircleCrop());
            } else {
                if ("1".equals(item.getGender())) {
                    ((ImageView) helper.getView(R.id.riv_user)).setImageResource(R.drawable.icon_user_boy);
                } else if ("2".equals(item.getGender())) {
                    ((ImageView) helper.getView(R.id.riv_user)).setImageResource(R.drawable.icon_user_girl);
                } else {
                    ((ImageView) helper.getView(R.id.riv_user)).setImageResource(R.drawable.default_user_head_true);
                }
            }
        } else {
            // Other roles always go through the image loader, even with an empty URL, with
            // center-crop and then circle-crop applied.
            ImageLoaderHelper.displayImage(mContext, item.getPortrait(), (ImageView) helper.getView(R.id.riv_user), R.drawable.default_user_head_true, new CenterCrop(), new CircleCrop());
        }
        // The change button is shown only on the current diner's row.
        helper.setGone(R.id.ll_change, item.isCurrentDiner());
        helper.setGone(R.id.tv_graduation, item.getRole() == 8 && item.isGraduated());
        // Customer type "1" selects the school-or-class wording, and any other value selects the
        // company-or-department wording.
        helper.setText(R.id.tv_change, "1".equals(item.getCustomerType()) ? "转学校或班级" : "换企业或部门");
        helper.addOnClickListener(R.id.ll_change);
    }
}
