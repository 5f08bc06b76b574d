/*
 * Binds each registration record to one adapter_registration_record row: plan name with meal time,
 * set-meal name, the first set-meal picture, a coloured status label, diner, reservation time and
 * user phone. The pay button is shown only for certain status, pay-status and flag combinations.
 * Its taps are routed through the holder, so the list's item-child click listener receives them
 * rather than the row click.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.RegistrationRecordModel;

import java.util.List;

public class RegistrationRecordAdapter extends BaseQuickAdapter<RegistrationRecordModel, BaseViewHolder> {

    public RegistrationRecordAdapter(List<RegistrationRecordModel> data) {
        super(R.layout.adapter_registration_record, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RegistrationRecordModel registrationRecordModel) {
        // Registers tv_pay as a child click target, so taps on it reach the adapter's item-child
        // click listener instead of the row's click listener.
        baseViewHolder.addOnClickListener(R.id.tv_pay);
        baseViewHolder.setText(R.id.tv_time, registrationRecordModel.getAssigningPlanName() + "：" + registrationRecordModel.getMealTime());
        baseViewHolder.setText(R.id.tv_order_content, registrationRecordModel.getSetmealName());
        // setGone's second argument means visible: the button shows only when status is 1 or 2,
        // payStatus is not 1, and ifShowPayButton is 1. For example, status 2, payStatus 0 and
        // flag 1 shows it, while status 3 hides it whatever the other values are.
        baseViewHolder.setGone(R.id.tv_pay, ((registrationRecordModel.getStatus() == 1
                || registrationRecordModel.getStatus() == 2) && registrationRecordModel.getPayStatus() != 1)
                && registrationRecordModel.getIfShowPayButton() == 1);
        // setmealPic may hold several comma-separated URLs, and only the first is loaded, so
        // "a.jpg,b.jpg" gives "a.jpg". url stays null when the field is empty.
        String url = null;
        if (!TextUtils.isEmpty(registrationRecordModel.getSetmealPic())) {
            url = registrationRecordModel.getSetmealPic().split(",")[0];
        }
        ImageLoaderHelper.displayImage(mContext, url, (ImageView) baseViewHolder.getView(R.id.im_order), R.drawable.ic_default_empty_spuare,R.drawable.ic_default_empty_spuare);
        // Only status codes 1 to 3 have a label and colour; any other code clears the text.
        switch (registrationRecordModel.getStatus()) {
            case 1:
                baseViewHolder.setText(R.id.tv_order_state, "报名成功");
                baseViewHolder.setTextColor(R.id.tv_order_state, Color.parseColor("#00A95F"));
                break;
            case 2:
                baseViewHolder.setText(R.id.tv_order_state, "部分取消");
                baseViewHolder.setTextColor(R.id.tv_order_state, Color.parseColor("#FF8000"));
                break;
            case 3:
                baseViewHolder.setText(R.id.tv_order_state, "全部取消");
                baseViewHolder.setTextColor(R.id.tv_order_state, Color.parseColor("#FF3F00"));
                break;
            default:
                baseViewHolder.setText(R.id.tv_order_state, "");
                break;

        }
        baseViewHolder.setText(R.id.tv_order_people, "就餐人：" + registrationRecordModel.getDinerName());
        baseViewHolder.setText(R.id.tv_sign_time, "报名时间：" + CommonUtils.dateRemoveT(registrationRecordModel.getReservationTime()));
        baseViewHolder.setText(R.id.tv_user_info, "报名用户信息：" + registrationRecordModel.getUserPhone());
    }

}
