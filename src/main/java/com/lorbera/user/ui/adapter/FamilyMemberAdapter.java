/*
 * Shows a diner's family members, each row with the relation, the phone, an avatar chosen from the
 * relation text, and a delete button. The row whose phone equals the phone stored in
 * UserPreferences gets a highlighted background. The delete view is registered as a child-click
 * target, so the host receives its clicks through BaseQuickAdapter's child-click listener.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DinerParentModel;

import java.util.List;

public class FamilyMemberAdapter extends BaseQuickAdapter<DinerParentModel, BaseViewHolder> {
    public FamilyMemberAdapter(List<DinerParentModel> list) {
        super(R.layout.adapter_family_menber, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DinerParentModel item) {
        // The delete button is hidden on the first row and shown on all others, so the first
        // member offers no delete action here.
        helper.setGone(R.id.del, helper.getBindingAdapterPosition() == 0 ? false : true);
        helper.setText(R.id.role, item.getRelation());
        helper.setText(R.id.phone, item.getPhone());
        // Phones are compared only when UserPreferences holds a non-empty phone. Without one,
        // every row gets the plain white background.
        if (!TextUtils.isEmpty(UserPreferences.getUserPhone())) {
            helper.setBackgroundRes(R.id.linearLayout, UserPreferences.getUserPhone().equals(item.getPhone()) ? R.drawable.round_f2fff9_45dp_00a95f_1dp : R.drawable.round_white_45dp);
        } else {
            helper.setBackgroundRes(R.id.linearLayout, R.drawable.round_white_45dp);
        }
        RoundedImageView roundedImageView = helper.getView(R.id.roundedImageView);
        String cause = item.getRelation();
        // A switch on a String calls equals on the relation, so the relation must not be null. The
        // six relation words map to the father, mother, paternal grandparent and maternal
        // grandparent avatars, and any other relation falls back to default_user_head.
        switch (cause) {
            case "爸爸":
                roundedImageView.setImageResource(R.drawable.family_menber_father);
                break;
            case "妈妈":
                roundedImageView.setImageResource(R.drawable.family_menber_mother);
                break;
            case "爷爷":
                roundedImageView.setImageResource(R.drawable.family_menber_granddad);
                break;
            case "奶奶":
                roundedImageView.setImageResource(R.drawable.family_menber_grandma);
                break;
            case "外公":
                roundedImageView.setImageResource(R.drawable.family_menber_grandfather);
                break;
            case "外婆":
                roundedImageView.setImageResource(R.drawable.family_menber_grandmother);
                break;
            default:
                roundedImageView.setImageResource(R.drawable.default_user_head);
                break;
        }
        // Registering the delete view on every bind keeps it a child-click target on recycled
        // rows.
        helper.addOnClickListener(R.id.del);
    }
}
